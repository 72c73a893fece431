/*
 * Base for haptic playback: loads the curve into a HapticHost at construction; play performs the
 * effect when enabled, otherwise stops.
 */
package app.haptics

import app.haptics3.HapticCurve
import haptics.HapticHost
import vibration.HapticDevice

abstract class HapticSession(
    haptics: HapticDevice,
    curve: HapticCurve,
    val enabled: Boolean
) {
    val player = HapticHost(haptics.engine, haptics.settings)

    init {
        player.load(curve)
    }

    open fun play() {
        if (enabled) player.output.perform(player.effect)
        else player.stop()
    }
}
