package vn.talbebex.talbebex_location_plugin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import vn.quadeno.talbebex.R;

/**
 * The location plugin's background service: started with startAction it goes to the foreground
 * at once, with an ongoing notification on its own channel, and stays started. The location
 * tracking that runs behind it is not in this source.
 */
public class LocationBackgroundService extends Service {
  public static final String startAction = "vn.talbebex.talbebex_location_plugin.START";
  static final String CHANNEL_ID = "location_background";
  /**
   * Differs from the live activity's default 2000, so the two ongoing notifications don't replace
   * each other.
   */
  static final int NOTIFICATION_ID = 3000;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && startAction.equals(intent.getAction())) {
      // Started through startForegroundService, so startForeground has to follow at once.
      startForeground(NOTIFICATION_ID, buildNotification());
    }
    // Sticky: after being killed, the system restarts it with a null intent. That skips the
    // startForeground branch above.
    return START_STICKY;
  }

  private Notification buildNotification() {
    // Channels exist only from API 26. Recreating an existing one adds nothing, so this can run on
    // every start.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager manager = getSystemService(NotificationManager.class);
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
          getString(R.string.location_channel_name), NotificationManager.IMPORTANCE_LOW));
    }
    return new NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_location)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(getString(R.string.location_notification_text))
        .setOngoing(true)
        .build();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
