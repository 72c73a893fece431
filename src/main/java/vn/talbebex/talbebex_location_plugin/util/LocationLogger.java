package vn.talbebex.talbebex_location_plugin.util;

import android.util.Log;

/**
 * The location plugin's log, under its own tag.
 */
public final class LocationLogger {
  public static final String TAG = "LocationLogger";

  /**
   * Info level under TAG, so logcat filtered by "LocationLogger" shows it.
   */
  public static void log(String message) {
    Log.i(TAG, message);
  }
}
