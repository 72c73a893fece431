package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins with the engine, one line a plugin.
 */
public final class GeneratedPluginRegistrant {
  /**
   * The engine attaches each plugin as it is added, in this order.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new engine.plugin.EmptyEnginePlugin());
    flutterEngine.getPlugins().add(new app.liveactivity.LiveActivityPlugin());
    flutterEngine.getPlugins().add(new vn.com.quadeno.vng_core_plugin.VngCorePlugin());
    flutterEngine.getPlugins().add(new com.misalia.flutter.apns.FlutterApnsPlugin());
  }
}
