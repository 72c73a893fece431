package vn.com.quadeno.vng_core_plugin;

/**
 * What the Garmin and Strava redirect screens hand the code to, and whether each redirect came.
 */
public final class AuthState {
  public interface CodeCallback {
    void handleCode(String code);
  }

  /**
   * Static, so it holds whatever last set it until it is cleared.
   */
  public static CodeCallback callback;
  public static boolean garminReceived;
  public static boolean stravaReceived;
}
