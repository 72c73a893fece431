package com.misalia.flutter.apns;

import android.app.Activity;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.strings.StringTable;
import java.util.HashMap;

/**
 * Hands a tapped notification's data on inside the app, the way FCMService hands a message on.
 */
final class NotificationLaunchTask implements Runnable {
  private final Activity activity;
  private final HashMap<String, Object> data;

  NotificationLaunchTask(Activity activity, HashMap<String, Object> data) {
    this.activity = activity;
    this.data = data;
  }

  /**
   * Only a FlutterApnsPlugin registered at this moment receives the broadcast. Sent with no plugin
   * attached, the data is lost.
   */
  @Override
  public void run() {
    Intent intent = new Intent(StringTable.getString(6221));
    intent.putExtra(StringTable.getString(6222), data);
    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
  }
}
