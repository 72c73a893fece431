package vn.com.quadeno.vng_core_plugin;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own MediaStore shadow makes up a bitmap without reading the URI; this one reads
 * it, as the platform does, so that a URI that can't be read fails.
 */
@Implements(MediaStore.Images.Media.class)
public class ReadingMediaStore {
  @Implementation
  protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
    // An unreadable URI makes openInputStream throw. The stream is closed after decoding.
    try (InputStream input = resolver.openInputStream(uri)) {
      return BitmapFactory.decodeStream(input);
    }
  }
}
