package app.haptics

import android.os.Build
import vibration.HapticDevice
import app.haptics3.HapticCurve
import app.haptics3.VibrationCallback
import io.flutter.plugins.googlemaps.p_2

/**
 * Plays one of the system haptic presets through [systemPresets]. If the preset can't be played
 * on this API level, or [systemPresets] reports it as not played, the session falls back to its
 * own output, built from the curve returned by [curveFor].
 */
class HapticPreset(
    haptics: HapticDevice,
    val systemPresets: p_2,
    val variant: Int,
) : HapticSession(haptics, curveFor(variant), dynamic = true), VibrationCallback {

    /**
     * Each variant maps to a minimum API level and a preset token. Variant 7 and any value outside
     * 0..6 share the last branch, with token 7.
     */
    override fun play() = when (variant) {
        0 -> playWith(30, 1)
        1 -> playWith(31, 8)
        2 -> playWith(30, 6)
        3 -> playWith(30, 4)
        4 -> playWith(30, 5)
        5 -> playWith(31, 3)
        6 -> playWith(31, 2)
        else -> playWith(30, 7)
    }

    /**
     * Prepares the device, then asks [systemPresets] to play [token] when the API level is at
     * least [minSdk]; otherwise, or if that fails, falls back to the session's own output.
     */
    private fun playWith(minSdk: Int, token: Int) {
        val device = player.device
        // The device is prepared before either path, so the fallback also runs on a prepared
        // device.
        device.prepare(player.settings)
        // The && short-circuits, so systemPresets is never called below minSdk. A false result is
        // treated like an unsupported level.
        val supported = Build.VERSION.SDK_INT >= minSdk && systemPresets.l(token)
        if (!supported) player.fallback()
    }

    /**
     * curveFor sits here because it is evaluated as a superclass constructor argument, before the
     * instance exists.
     */
    private companion object {
        /**
         * The curve data for each variant. The first list holds point lists of two-value points,
         * the second holds plain value lists.
         */
        fun curveFor(variant: Int): HapticCurve = when (variant) {
            // Variants 1, 7 and the default leave both point lists empty and supply one
            // three-value list instead.
            1 -> HapticCurve(
                listOf(emptyList(), emptyList()),
                listOf(listOf(0f, 0.2f, 0.3f)),
            )
            2 -> HapticCurve(
                listOf(
                    listOf(listOf(0f, 0.65f), listOf(100f, 0f)),
                    listOf(listOf(0f, 1f), listOf(100f, 0.5f)),
                ),
                emptyList(),
            )
            // The first list rises from 0 at 0 to 0.5 at 150, then drops to 0 at 155. Variant 4
            // repeats this shape at 500.
            3 -> HapticCurve(
                listOf(
                    listOf(listOf(0f, 0f), listOf(150f, 0.5f), listOf(155f, 0f)),
                    listOf(listOf(0f, 0.25f), listOf(150f, 0.33f)),
                ),
                emptyList(),
            )
            4 -> HapticCurve(
                listOf(
                    listOf(listOf(0f, 0f), listOf(500f, 0.5f), listOf(505f, 0f)),
                    listOf(listOf(0f, 0.25f), listOf(500f, 0.33f)),
                ),
                emptyList(),
            )
            5 -> HapticCurve(
                listOf(
                    listOf(listOf(0f, 0f), listOf(75f, 0.5f), listOf(150f, 0f)),
                    listOf(listOf(0f, 0.33f), listOf(75f, 0.17f), listOf(150f, 0.25f)),
                ),
                emptyList(),
            )
            6 -> HapticCurve(
                listOf(
                    listOf(listOf(0f, 0.2f), listOf(300f, 0f)),
                    listOf(listOf(0f, 0.25f), listOf(300f, 0.17f)),
                ),
                emptyList(),
            )
            7 -> HapticCurve(
                listOf(emptyList(), emptyList()),
                listOf(listOf(0f, 0.65f, 1f)),
            )
            else -> HapticCurve(
                listOf(emptyList(), emptyList()),
                listOf(listOf(0f, 0.9f, 0.5f)),
            )
        }
    }
}
