package app.haptics

import android.os.Build
import android.os.VibrationEffect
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
) : HapticSession(haptics, curveFor(variant), enabled = true), VibrationCallback {

    /**
     * Each variant maps to a minimum API level and a composition primitive. Variant 7 and any
     * value outside 0..6 share the last branch, with PRIMITIVE_TICK.
     */
    override fun play() = when (variant) {
        0 -> playWith(Build.VERSION_CODES.R, VibrationEffect.Composition.PRIMITIVE_CLICK)
        1 -> playWith(Build.VERSION_CODES.S, VibrationEffect.Composition.PRIMITIVE_LOW_TICK)
        2 -> playWith(Build.VERSION_CODES.R, VibrationEffect.Composition.PRIMITIVE_QUICK_FALL)
        3 -> playWith(Build.VERSION_CODES.R, VibrationEffect.Composition.PRIMITIVE_QUICK_RISE)
        4 -> playWith(Build.VERSION_CODES.R, VibrationEffect.Composition.PRIMITIVE_SLOW_RISE)
        5 -> playWith(Build.VERSION_CODES.S, VibrationEffect.Composition.PRIMITIVE_SPIN)
        6 -> playWith(Build.VERSION_CODES.S, VibrationEffect.Composition.PRIMITIVE_THUD)
        else -> playWith(Build.VERSION_CODES.R, VibrationEffect.Composition.PRIMITIVE_TICK)
    }

    /**
     * Prepares the device, then asks [systemPresets] to play [primitive] when the API level is at
     * least [minSdk]; otherwise, or if that fails, falls back to the session's own output.
     */
    private fun playWith(minSdk: Int, primitive: Int) {
        val device = player.device
        // The device is prepared before either path, so the fallback also runs on a prepared
        // device.
        device.prepare(player.settings)
        // The && short-circuits, so systemPresets is never called below minSdk. A false result is
        // treated like an unsupported level.
        val supported = Build.VERSION.SDK_INT >= minSdk && systemPresets.l(primitive)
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
