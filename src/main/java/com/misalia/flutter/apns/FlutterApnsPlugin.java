/*
 * Relays the app's local broadcasts to Dart. Attaching opens the "flutter_apns" channel and
 * registers the receiver with the application's LocalBroadcastManager for the action StringTable
 * gives for 6221, the same action NotificationLaunchTask sends. Each broadcast then reaches Dart
 * as "onMessage". Detaching unregisters the receiver.
 */
package com.misalia.flutter.apns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.strings.StringTable;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/**
 * Forwards the messages that FCMService and NotificationActivity broadcast inside the app to the
 * Dart side, as "onMessage" on channel "flutter_apns".
 */
public class FlutterApnsPlugin implements FlutterPlugin {
  private MethodChannel channel;
  private LocalBroadcastManager broadcasts;

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The extra is passed on as it was put, so Dart gets the map NotificationLaunchTask
      // broadcast, or null when the key is absent.
      channel.invokeMethod("onMessage", intent.getSerializableExtra(StringTable.getString(6222)));
    }
  };

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_apns");
    broadcasts = LocalBroadcastManager.getInstance(binding.getApplicationContext());
    broadcasts.registerReceiver(receiver, new IntentFilter(StringTable.getString(6221)));
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    broadcasts.unregisterReceiver(receiver);
  }
}
