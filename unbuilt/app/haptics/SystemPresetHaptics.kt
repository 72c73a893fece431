package app.haptics

import android.os.Build
import curve.HapticCurve
import curve.Playable
import device.HapticDevice
import presets.SystemPresets

/**
 * Wraps one numbered system haptic preset; variant picks both the preset id checked in play and
 * the curve passed to the parent, so the two tables must stay keyed the same way.
 */
class SystemPresetHaptics(
    haptics: HapticDevice,
    val systemPresets: SystemPresets,
    val variant: Int,
) : PresetHaptics(
    haptics = haptics,
    curve = systemPresetCurve(variant),
    useClavia = true,
),
    Playable {

    // Plays the fallback when the system preset for this variant is unavailable.
    override fun play() {
        // Read once into a local so every step below uses the same envelope instance.
        val envelope = this.envelope
        // Prepares the effect before the support check, so it is prepared even when the fallback
        // then plays.
        envelope.player.prepare(envelope.effect)
        // Variants map to preset ids out of order, and several share one id: 10 and 12 both check
        // id 3, with 10 also needing SDK 27.
        when (variant) {
            0 -> if (!(systemPresets.isSupported(5))) envelope.fallback()
            1 -> if (!(systemPresets.isSupported(4))) envelope.fallback()
            // The SDK test comes first, so on older releases isSupported is never called and the
            // fallback always plays.
            2 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && systemPresets.isSupported(16))) envelope.fallback()
            3 -> if (!(systemPresets.isSupported(6))) envelope.fallback()
            4 -> if (!(systemPresets.isSupported(11))) envelope.fallback()
            // Ids 21, 22 and 25 to 27 are only accepted on SDK 34 and up.
            5 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(25))) envelope.fallback()
            6 -> if (!(systemPresets.isSupported(15))) envelope.fallback()
            7 -> if (!(systemPresets.isSupported(14))) envelope.fallback()
            8 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && systemPresets.isSupported(13))) envelope.fallback()
            9 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && systemPresets.isSupported(12))) envelope.fallback()
            // SDK 27 gates ids 3, 7, 8 and 9 here; id 3 is ungated under variant 12.
            10 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && systemPresets.isSupported(3))) envelope.fallback()
            11 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && systemPresets.isSupported(7))) envelope.fallback()
            12 -> if (!(systemPresets.isSupported(3))) envelope.fallback()
            13 -> if (!(systemPresets.isSupported(0))) envelope.fallback()
            14 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && systemPresets.isSupported(17))) envelope.fallback()
            15 -> if (!(systemPresets.isSupported(19))) envelope.fallback()
            16 -> if (!(systemPresets.isSupported(20))) envelope.fallback()
            17 -> if (!(systemPresets.isSupported(18))) envelope.fallback()
            18 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(27))) envelope.fallback()
            19 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(26))) envelope.fallback()
            20 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && systemPresets.isSupported(9))) envelope.fallback()
            21 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(22))) envelope.fallback()
            22 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(21))) envelope.fallback()
            // Any variant outside 0 to 23, including negatives, is treated as id 8 on SDK 27.
            23 -> if (!(systemPresets.isSupported(1))) envelope.fallback()
            else -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && systemPresets.isSupported(8))) envelope.fallback()
        }
    }
}

/**
 * The fallback shape for each variant, as one list of points; variant 0 and unknown values share
 * the else curve.
 */
private fun systemPresetCurve(variant: Int): HapticCurve = when (variant) {
    1 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.12f, 0.90f)))
    2 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    3 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    4 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    5 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.90f, 0.45f)))
    6 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    7 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.90f, 0.45f)))
    8 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    9 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    10 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    11 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    12 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    13 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.90f, 0.45f)))
    // The only two-point curve: a second point 120 units after the first drops to 0.70 and 0.35.
    14 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.81f, 0.61f), listOf(120.00f, 0.70f, 0.35f)))
    15 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    16 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    17 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    18 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.12f, 0.90f)))
    19 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    20 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.12f, 0.90f)))
    21 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.40f)))
    22 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.50f, 0.90f)))
    23 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    24 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    else -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
}
