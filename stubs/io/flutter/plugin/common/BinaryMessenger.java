// Stand-in for the Flutter engine's messenger (the engine is a host that can't be had here).
// Messages stay in-process as method calls; there is no binary codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /** Sends a call from the app to the Dart side of the channel. */
  void send(String channel, MethodCall call, MethodChannel.Result reply);

  /** Sets (or, with null, clears) the app's handler for calls coming from the Dart side. */
  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
