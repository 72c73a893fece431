package app.haptics

import app.haptics2.EngineConnectionRegistry
import concurrent.CasHelper
import io.flutter.plugins.googlemaps.p_2
import vibration.HapticDevice

// Creates the haptic sequence selected by index for the given device
class HapticSequenceFactory(val deps: EngineConnectionRegistry, val index: Int
) : Function1<HapticDevice, Any?> {
    /**
     * Index 0 takes viewsController and every other value takes pluginBinding. Values outside 0 to 5,
     * including negatives, yield HapticPreset with 2.
     */
    override fun invoke(device: HapticDevice): Any? {
        return when(this.index){
            0 -> FallbackPresetHaptics(device, deps.viewsController as CasHelper, 2)
            1 -> HapticPreset(device, deps.pluginBinding as p_2, 0)
            2 -> HapticPreset(device, deps.pluginBinding as p_2, 6)
            3 -> HapticPreset(device, deps.pluginBinding as p_2, 5)
            4 -> HapticPreset(device, deps.pluginBinding as p_2, 3)
            5 -> HapticPreset(device, deps.pluginBinding as p_2, 4)
            else -> HapticPreset(device, deps.pluginBinding as p_2, 2)
        }
    }
}
