// Stand-in for Firebase Cloud Messaging's service (the push service can't be had here, and
// firebase-messaging is not served). Started with an intent as the push service would deliver
// one: a new token (action NEW_TOKEN, extra "token") goes to onNewToken(token); any other intent
// becomes a RemoteMessage built from the intent's extras and goes to onMessageReceived. The names
// are those that the app's service overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
  public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  /** Called with a new registration token. */
  public void onNewToken(String token) {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
        onNewToken(intent.getStringExtra("token"));
      } else {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
      }
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
