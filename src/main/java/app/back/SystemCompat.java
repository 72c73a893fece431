/*
 * Static helpers that configure an ImageReader builder, build package-manager query flags, read
 * typed intent extras, wait on a sync fence and register a back callback. Each wraps one platform
 * call with fixed arguments. The builder helpers only take effect if called before the builder
 * builds its reader.
 */
package app.back;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class SystemCompat {

  public static void setPrivateImageFormat(ImageReader.Builder builder) {
    // Opaque to the CPU.
    builder.setImageFormat(ImageFormat.PRIVATE);
  }

  public static void setGpuSampledUsage(ImageReader.Builder builder) {
    // Images can be read as GPU textures.
    builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
  }

  public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
    return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
  }

  public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
    return PackageManager.ResolveInfoFlags.of(0L);
  }

  /**
   * The class-typed overload yields null when the extra is absent or not of the requested class,
   * instead of failing on a cast.
   */
  public static Object getChosenComponent(Intent intent) {
    return intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
  }

  public static Object getNotificationExtra(Intent intent) {
    return intent.getParcelableExtra("notification", Notification.class);
  }

  /**
   * Blocks the calling thread with no timeout until the fence signals.
   */
  public static void awaitFence(SyncFence fence) {
    fence.awaitForever();
  }

  public static void setMaxImages(ImageReader.Builder builder) {
    builder.setMaxImages(7);
  }

  public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
    dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
  }
}
