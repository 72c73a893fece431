package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.camera2.params.OutputConfiguration;
import android.util.Size;

public abstract class NotificationChannelCompat {

  public static void disableBadge(NotificationChannel channel) {
    channel.setShowBadge(false);
  }

  public static void disableLights(NotificationChannel channel) {
    channel.enableLights(false);
  }

  public static void disableVibration(NotificationChannel channel) {
    channel.enableVibration(false);
  }

  /**
   * -1 is the platform's secret lockscreen visibility, hiding the notification on the lock screen.
   */
  public static void setLockscreenVisibilitySecret(NotificationChannel channel) {
    channel.setLockscreenVisibility(-1);
  }

  /**
   * 0 is the platform's private visibility: shown, with content redacted on a secure lock screen.
   */
  public static void setLockscreenVisibilityPrivate(NotificationChannel channel) {
    channel.setLockscreenVisibility(0);
  }

  /**
   * Returns null when no channel with this id has been created yet.
   */
  public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
    return notificationManager.getNotificationChannel("com.google.android.gms.availability");
  }

  /**
   * Importance 3 is the platform default; 2 is low, and 4 below is high.
   */
  public static NotificationChannel newDefaultImportanceChannel(String id, String name) {
    return new NotificationChannel(id, name, 3);
  }

  public static NotificationChannel newLowImportanceChannel(String id, String name) {
    return new NotificationChannel(id, name, 2);
  }

  public static NotificationChannel newAvailabilityChannel(String name) {
    return new NotificationChannel("com.google.android.gms.availability", name, 4);
  }

  /**
   * Importance 0 is none, so notifications posted here are not shown.
   */
  public static NotificationChannel newGeolocatorChannel(String name) {
    return new NotificationChannel("geolocator_channel_01", name, 0);
  }

  public static OutputConfiguration newOutputConfiguration(Size size, Class surfaceClass) {
    return new OutputConfiguration(size, surfaceClass);
  }

  public static void noOp() {
  }

  /**
   * Flag 4 is RECEIVER_NOT_EXPORTED, so only this app's own broadcasts reach the receiver.
   */
  public static void registerReceiverNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    context.registerReceiver(receiver, filter, 4);
  }
}
