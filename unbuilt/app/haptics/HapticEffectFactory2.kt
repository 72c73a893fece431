/*
 * Maps a fixed index to a haptic object for a device. Each index picks one of three classes, one
 * dependency field from the registry and a number passed to that class. invoke builds a new object
 * on each call and casts the chosen registry field to the type its class expects, so a field of
 * another type throws ClassCastException there. As a Function1, the factory fits anywhere a
 * (HapticDevice) -> Any? function is expected.
 */
package app.haptics

import app.bridge2.PluginHandler
import app.haptics2.EngineConnectionRegistry
import concurrent.CasHelper
import io.flutter.plugins.googlemaps.p_2
import vibration.HapticDevice

// Creates the haptic effect selected by index for the given device
class HapticEffectFactory2(val deps: EngineConnectionRegistry, val index: Int
) : Function1<HapticDevice, Any?> {
    override fun invoke(device: HapticDevice): Any? {
        // index is set at construction, so a given factory always yields the same class and
        // number; only the device changes between calls.
        return when(this.index){
            // Index values 0 and 1 take pluginBinding. 11 and 28 take viewsController. Every other
            // value from 0 to 28 takes activityBinding.
            0 -> HapticPreset(device, deps.pluginBinding as p_2, 7)
            // Indices 0 and 1 pass different numbers, 7 and 1, to the same HapticPreset class.
            1 -> HapticPreset(device, deps.pluginBinding as p_2, 1)
            // The number passed is not the index: index 2 passes 13, and index 6 passes 0.
            2 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 13)
            3 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 23)
            4 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 12)
            5 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 1)
            6 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 0)
            7 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 3)
            8 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 10)
            9 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 11)
            10 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 24)
            // Index 11 builds the same class as index 28 and out-of-range values, but passes 1.
            11 -> FallbackPresetHaptics(device, deps.viewsController as CasHelper, 1)
            12 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 20)
            13 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 4)
            14 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 9)
            15 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 8)
            16 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 7)
            17 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 6)
            18 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 2)
            19 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 14)
            20 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 17)
            21 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 15)
            22 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 16)
            23 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 22)
            24 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 21)
            25 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 5)
            26 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 19)
            // Across indices 2 to 27 without 11, the SystemPresetHaptics numbers cover 0 to 24
            // once each, so each number comes from exactly one index.
            27 -> SystemPresetHaptics(device, deps.activityBinding as PluginHandler, 18)
            // Any index outside 0 to 28, including negatives, yields FallbackPresetHaptics with 3.
            28 -> FallbackPresetHaptics(device, deps.viewsController as CasHelper, 0)
            else -> FallbackPresetHaptics(device, deps.viewsController as CasHelper, 3)
        }
    }
}
