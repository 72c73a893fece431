// Stand-in for the Flutter engine's PluginRegistry listener types (the engine is a host that
// can't be had here).
package io.flutter.plugin.common;

public interface PluginRegistry {
  interface RequestPermissionsResultListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
  }
}
