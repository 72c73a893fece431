/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message's data payload is copied into
 * a map and broadcast through LocalBroadcastManager, so receivers in the same process can read it.
 * Each new registration token is only written to the log.
 */
package com.misalia.flutter.apns;

import app.strings.StringTable;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

public class FCMService extends FirebaseMessagingService {
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    String logString = StringTable.getString(6219) + remoteMessage.getFrom();
    Log.e(StringTable.getString(6220), logString);

    // A HashMap is Serializable, so putExtra can carry it as one extra. A message with no data
    // still broadcasts, with an empty map.
    HashMap<String, Object> _map = new HashMap<String, Object>();
    for (String key : remoteMessage.getData().keySet()) {
      _map.put(key, remoteMessage.getData().get(key));
    }

    // Hand the message data to receivers inside the app
    Intent intent = new Intent(StringTable.getString(6221));
    intent.putExtra(StringTable.getString(6222), _map);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  @Override
  public void onNewToken(String token) {
    Log.e(StringTable.getString(6224), StringTable.getString(6223) + token);
  }
}
