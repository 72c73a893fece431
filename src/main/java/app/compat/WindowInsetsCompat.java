package app.compat;

import android.graphics.Insets;
import android.os.ext.SdkExtensions;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsCompat {

  /**
   * Returns the SDK extension version reported for extension id 31.
   */
  public static int getExtensionVersionS() {
    return SdkExtensions.getExtensionVersion(31);
  }

  /**
   * Same query as above, for extension id 1000000.
   */
  public static int getExtensionVersionAdServices() {
    return SdkExtensions.getExtensionVersion(1000000);
  }

  public static WindowInsetsAnimation.Bounds newBounds(Insets lowerBound, Insets upperBound) {
    return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
  }

  /**
   * Thin wrapper so callers avoid referencing the platform constructor directly.
   */
  public static WindowInsetsAnimation newInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
    return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
  }

  public static void noOp() {
  }

  /**
   * Passes the type mask through unchanged; builder is mutated in place.
   */
  public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
    builder.setInsets(type, insets);
  }
}
