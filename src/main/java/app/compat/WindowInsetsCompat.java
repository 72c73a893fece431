/*
 * Static helpers that read SDK extension levels and build window-insets animation objects. Each
 * forwards its arguments to one platform constructor or call.
 */
package app.compat;

import android.graphics.Insets;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsCompat {

  /**
   * Reports the extension level of the S release train, which is separate from the AdServices
   * level below.
   */
  public static int getExtensionVersionS() {
    return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
  }

  public static int getExtensionVersionAdServices() {
    return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
  }

  public static WindowInsetsAnimation.Bounds newBounds(Insets lowerBound, Insets upperBound) {
    return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
  }

  public static WindowInsetsAnimation newInsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
    return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
  }

  public static void noOp() {
  }

  /**
   * Applies the insets to every type bit set in the mask.
   */
  public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
    builder.setInsets(type, insets);
  }
}
