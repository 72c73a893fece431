package app.back;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class SystemCompat {

  public static void setPrivateImageFormat(ImageReader.Builder builder) {
    // Format 34 is PRIVATE, opaque to the CPU.
    builder.setImageFormat(34);
  }

  public static void setGpuSampledUsage(ImageReader.Builder builder) {
    // Usage 256 is GPU_SAMPLED_IMAGE, so images can be read as GPU textures.
    builder.setUsage(256L);
  }

  public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
    // Flag 4096 requests the package's requested permissions.
    return PackageManager.PackageInfoFlags.of(4096L);
  }

  public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
    return PackageManager.ResolveInfoFlags.of(0L);
  }

  public static Object getChosenComponent(Intent intent) {
    // Returns null when the extra is absent or not a ComponentName.
    return intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
  }

  public static Object getNotificationExtra(Intent intent) {
    return intent.getParcelableExtra("notification", Notification.class);
  }

  public static void awaitFence(SyncFence fence) {
    // Blocks the calling thread with no timeout until the fence signals.
    fence.awaitForever();
  }

  public static void setMaxImages(ImageReader.Builder builder) {
    // At most 7 images may be acquired at once.
    builder.setMaxImages(7);
  }

  public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
    // Priority 0 is the default priority.
    dispatcher.registerOnBackInvokedCallback(0, callback);
  }
}
