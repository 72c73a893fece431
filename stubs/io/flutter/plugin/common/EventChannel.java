// Stand-in for the Flutter engine's EventChannel (the engine is a host that can't be had here).
// The Dart side of this stand-in listens to no event stream, so the handler is never called.
package io.flutter.plugin.common;

public final class EventChannel {
  public EventChannel(BinaryMessenger messenger, String name) {
  }

  /**
   * The handler is dropped here; Flutter's EventChannel registers it with the messenger.
   */
  public void setStreamHandler(StreamHandler handler) {
  }

  public interface EventSink {
  }

  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }
}
