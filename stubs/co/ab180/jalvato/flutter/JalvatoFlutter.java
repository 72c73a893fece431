// Stand-in for the ad-attribution SDK's Flutter module (an ad service, not in this source and
// not served): it hands a tracked link on to the Android log under its own tag.
package co.ab180.jalvato.flutter;

import android.content.Intent;
import android.util.Log;

public final class JalvatoFlutter {
  public static void trackDeeplink(Intent intent) {
    Log.i("JalvatoFlutter", "trackDeeplink " + intent.getDataString());
  }
}
