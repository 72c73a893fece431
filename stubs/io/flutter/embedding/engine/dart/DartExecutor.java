// Stand-in for the Flutter engine's DartExecutor (the engine is a host that can't be had here).
// There is no Dart code: whoever plays the Dart side (the start command, the tests) listens on a
// channel with setDartHandler and calls the app's handlers with callFromDart. Calls stay
// in-process, on the calling thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
  private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
    @Override
    public void success(Object result) {
    }

    @Override
    public void notImplemented() {
    }
  };

  private final Map<String, MethodChannel.MethodCallHandler> appHandlers = new HashMap<>();
  private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  /**
   * Takes a MethodCall and replies on the calling thread; Flutter's BinaryMessenger sends encoded
   * bytes and delivers them asynchronously.
   */
  @Override
  public void send(String channel, MethodCall call, MethodChannel.Result reply) {
    deliver(dartHandlers.get(channel), call, reply == null ? NO_REPLY : reply);
  }

  @Override
  public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    put(appHandlers, channel, handler);
  }

  /** The Dart side listens on channel: calls that the app sends there go to handler. */
  public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
    put(dartHandlers, channel, handler);
  }

  /** The Dart side calls the handler that the app set on channel; the answer comes to result. */
  public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
    deliver(appHandlers.get(channel), call, result);
  }

  private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call,
      MethodChannel.Result result) {
    if (handler == null) {
      result.notImplemented();
    } else {
      handler.onMethodCall(call, result);
    }
  }

  private static void put(Map<String, MethodChannel.MethodCallHandler> handlers, String channel,
      MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }
}
