/*
 * Builds a one-shot haptic in which a single variant number picks both the curve handed to
 * PresetHaptics and the predefined vibration effect checked in play. Play reads the envelope the
 * parent exposes, prepares its effect, then calls fallback only when the device can't play that
 * effect. Both when tables key on the same integers, so a change to one variant must be made in
 * both.
 */
package app.haptics

import android.os.Build
import android.os.VibrationEffect
import compat.FallbackSystemPresets
import curve.HapticCurve
import curve.Playable
import device.HapticDevice

/**
 * Same pattern as SystemPresetHaptics, but checking FallbackSystemPresets with the predefined
 * VibrationEffect ids.
 */
class FallbackPresetHaptics(
    haptics: HapticDevice,
    val systemPresets: FallbackSystemPresets,
    val variant: Int,
) : PresetHaptics(
    haptics = haptics,
    curve = fallbackPresetCurve(variant),
    useClavia = true,
),
    Playable {

    // Plays the fallback when the system preset for this variant is unavailable.
    override fun play() {
        val envelope = this.envelope
        // Prepare runs before the support check on every branch, so the effect is prepared even
        // when fallback follows.
        envelope.player.prepare(envelope.effect)
        when (variant) {
            // The && short-circuits, so isSupported is never asked below SDK 29 (Q), where these
            // effect ids don't exist; on those SDKs fallback always runs.
            0 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (systemPresets.isSupported(VibrationEffect.EFFECT_CLICK)))) envelope.fallback()
            1 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (systemPresets.isSupported(VibrationEffect.EFFECT_DOUBLE_CLICK)))) envelope.fallback()
            // Variant 2 checks EFFECT_HEAVY_CLICK; EFFECT_TICK is reached only through the else
            // branch.
            2 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (systemPresets.isSupported(VibrationEffect.EFFECT_HEAVY_CLICK)))) envelope.fallback()
            else -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (systemPresets.isSupported(VibrationEffect.EFFECT_TICK)))) envelope.fallback()
        }
    }
}

/**
 * Variant 3 has its own curve here, but play reaches EFFECT_TICK for it only through its else
 * branch; unlisted variants get the same values as variant 0.
 */
private fun fallbackPresetCurve(variant: Int): HapticCurve = when (variant) {
    0 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    1 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.81f, 0.61f), listOf(120.00f, 0.70f, 0.35f)))
    2 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.90f, 0.45f)))
    3 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    else -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
}
