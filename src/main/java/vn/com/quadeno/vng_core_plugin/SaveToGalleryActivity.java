/*
 * Saves a shared image into a folder under the public DCIM directory. createShareIntent wraps an
 * intent for this activity, carrying the file URI, in a LabeledIntent with its own label and save
 * icon. When launched, onCreate decodes the image and writes it as a JPEG. It then announces the
 * file to the media scanner and finishes with RESULT_FIRST_USER on success or RESULT_CANCELED on
 * any failure.
 */
package vn.com.quadeno.vng_core_plugin;

import app.strings.StringTable;
import vn.quadeno.talbebex.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class SaveToGalleryActivity extends Activity {

  static LabeledIntent createShareIntent(
      Context context,
      Uri fileUri
  ) {
    Intent _intent = new Intent(context, SaveToGalleryActivity.class);
    _intent.putExtra(StringTable.getString(17247), fileUri);
    return new LabeledIntent(_intent,
        StringTable.getString(17248),
        R.string.vng_save_to_gallery,
        android.R.drawable.ic_menu_save);
  }

  /**
   * A fixed suffix is joined onto the DCIM path; saveImageToGallery creates the folder if it is
   * missing.
   */
  private String getSaveDirectory() {
    return Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DCIM) + StringTable.getString(17249);
  }

  private void saveImageToGallery() {
    Intent intent = new Intent();
    Bundle extras = getIntent().getExtras();
    // The extra is read as a plain object and its string form reparsed. The extra must be present:
    // this read sits outside the try, so its absence does not become RESULT_CANCELED.
    Uri fileUri = Uri.parse(extras.get(StringTable.getString(17247)).toString());
    try {
      String saveDirectory = getSaveDirectory();

      File file = new File(saveDirectory);

      if (!file.exists()) {
        // If the folder can't be made, createNewFile below throws and the outer catch sets
        // RESULT_CANCELED.
        file.mkdirs();
      }

      // The name uses milliseconds, so saves made in the same second get names of their own.
      String imagePath = saveDirectory
          + StringTable.getString(17251)
          + System.currentTimeMillis() + StringTable.getString(17252);

      File imageFile = new File(imagePath);
      imageFile.createNewFile();

      // If compress or getBitmap throws, the stream is closed and the unfinished file removed.
      try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
        // Quality 100 is the top of the 0 to 100 scale, so re-encoding loses as little as JPEG
        // allows; any source format is stored as JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

        fileOutputStream.flush();
      } catch (Exception e) {
        imageFile.delete();
        // The rethrow hands the failure to the outer catch, which sets RESULT_CANCELED.
        throw e;
      }

      // Let the media scanner pick up the new file
      Intent broadcastIntent = new Intent(StringTable.getString(17253));
      broadcastIntent.setData(Uri.fromFile(imageFile));
      sendBroadcast(broadcastIntent);
      // Success is RESULT_FIRST_USER rather than RESULT_OK, so callers must compare against it.
      // The result intent carries no data.
      setResult(RESULT_FIRST_USER, intent);
    } catch (Exception e) {
      e.printStackTrace();
      setResult(RESULT_CANCELED, intent);
    }
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    saveImageToGallery();
  }
}
