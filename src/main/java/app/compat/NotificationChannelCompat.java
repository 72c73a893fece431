/*
 * Static helpers that create notification channels at fixed importance levels, switch off a
 * channel's badge, lights and vibration, set its lock-screen visibility, and look up one fixed
 * channel id. The setters act on a channel object, so they belong before that channel is created
 * with the notification manager. The class also builds a camera output configuration and registers
 * a broadcast receiver limited to the app's own broadcasts.
 */
package app.compat;

import android.app.Notification;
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
   * Hides the notification on the lock screen.
   */
  public static void setLockscreenVisibilitySecret(NotificationChannel channel) {
    channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
  }

  /**
   * Shown on the lock screen, with content redacted on a secure one.
   */
  public static void setLockscreenVisibilityPrivate(NotificationChannel channel) {
    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
  }

  /**
   * Looks up the same id that newAvailabilityChannel uses; the manager returns null when no
   * channel with that id exists.
   */
  public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
    return notificationManager.getNotificationChannel("com.google.android.gms.availability");
  }

  public static NotificationChannel newDefaultImportanceChannel(String id, String name) {
    return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
  }

  public static NotificationChannel newLowImportanceChannel(String id, String name) {
    return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
  }

  /**
   * High importance, unlike the default and low variants above, for this fixed id.
   */
  public static NotificationChannel newAvailabilityChannel(String name) {
    return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
  }

  /**
   * Notifications posted here are not shown.
   */
  public static NotificationChannel newGeolocatorChannel(String name) {
    return new NotificationChannel("geolocator_channel_01", name, NotificationManager.IMPORTANCE_NONE);
  }

  /**
   * Describes a camera output by size and surface class alone, with no surface attached yet.
   */
  public static OutputConfiguration newOutputConfiguration(Size size, Class surfaceClass) {
    return new OutputConfiguration(size, surfaceClass);
  }

  public static void noOp() {
  }

  /**
   * Only this app's own broadcasts reach the receiver.
   */
  public static void registerReceiverNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }
}
