/*
 * Wraps one view haptic feedback constant, chosen by variant, as a playable preset. The
 * constructor takes a curve from systemPresetCurve for PresetHaptics, and play prepares the
 * parent's envelope effect, then calls its fallback when that constant is unavailable. A constant
 * counts as unavailable when the SDK is below its gate or when systemPresets.isSupported rejects
 * it. The two tables differ at the edges: variant 0 has no curve case and takes the else curve,
 * and variant 24 has its own curve while play sends it to its else branch.
 */
package app.haptics

import android.os.Build
import android.view.HapticFeedbackConstants
import curve.HapticCurve
import curve.Playable
import device.HapticDevice
import presets.SystemPresets

/**
 * Wraps one system haptic feedback constant; variant picks both the constant checked in play and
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
        val envelope = this.envelope
        // The effect is prepared before any check, so every variant, supported or not, goes
        // through prepare first.
        envelope.player.prepare(envelope.effect)
        // Variants map to the constants out of order. KEYBOARD_PRESS (variant 10, needing SDK 27)
        // has the same value as KEYBOARD_TAP (variant 12).
        when (variant) {
            // Variants follow the constant names in alphabetical order, from CALENDAR_DATE at 0 to
            // VIRTUAL_KEY_RELEASE in else, so adding a constant shifts later numbers in both this
            // table and systemPresetCurve.
            0 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.CALENDAR_DATE))) envelope.fallback()
            1 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.CLOCK_TICK))) envelope.fallback()
            // CONFIRM, GESTURE_END, GESTURE_START and REJECT need SDK 30 (R); the &&
            // short-circuits, so below it isSupported isn't called and fallback always runs.
            2 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && systemPresets.isSupported(HapticFeedbackConstants.CONFIRM))) envelope.fallback()
            3 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.CONTEXT_CLICK))) envelope.fallback()
            // Ungated branches rely on isSupported alone, whatever the SDK.
            4 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.DRAG_CROSSING))) envelope.fallback()
            // The toggle, drag-start and segment constants are only accepted on SDK 34 and up.
            5 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(HapticFeedbackConstants.DRAG_START))) envelope.fallback()
            // Both edge constants are checked without a version gate.
            6 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.EDGE_RELEASE))) envelope.fallback()
            7 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.EDGE_SQUEEZE))) envelope.fallback()
            8 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && systemPresets.isSupported(HapticFeedbackConstants.GESTURE_END))) envelope.fallback()
            9 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && systemPresets.isSupported(HapticFeedbackConstants.GESTURE_START))) envelope.fallback()
            // SDK 27 gates KEYBOARD_PRESS, KEYBOARD_RELEASE, VIRTUAL_KEY_RELEASE and
            // TEXT_HANDLE_MOVE; KEYBOARD_TAP, of the same value, is ungated under variant 12.
            10 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && systemPresets.isSupported(HapticFeedbackConstants.KEYBOARD_PRESS))) envelope.fallback()
            // Variant 11 shares the SDK 27 gate with variant 10, yet its curve (0.00, 0.20, 0.90)
            // differs from variant 10's (0.00, 0.65, 0.85).
            11 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && systemPresets.isSupported(HapticFeedbackConstants.KEYBOARD_RELEASE))) envelope.fallback()
            12 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.KEYBOARD_TAP))) envelope.fallback()
            // Long press, like the three scroll constants after it, is ungated.
            13 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.LONG_PRESS))) envelope.fallback()
            14 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && systemPresets.isSupported(HapticFeedbackConstants.REJECT))) envelope.fallback()
            15 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.SCROLL_ITEM_FOCUS))) envelope.fallback()
            16 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.SCROLL_LIMIT))) envelope.fallback()
            17 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.SCROLL_TICK))) envelope.fallback()
            18 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(HapticFeedbackConstants.SEGMENT_FREQUENT_TICK))) envelope.fallback()
            19 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(HapticFeedbackConstants.SEGMENT_TICK))) envelope.fallback()
            // TEXT_HANDLE_MOVE sits at 20 only by alphabetical order; its gate matches the
            // keyboard variants at 10 and 11.
            20 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && systemPresets.isSupported(HapticFeedbackConstants.TEXT_HANDLE_MOVE))) envelope.fallback()
            21 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(HapticFeedbackConstants.TOGGLE_OFF))) envelope.fallback()
            22 -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && systemPresets.isSupported(HapticFeedbackConstants.TOGGLE_ON))) envelope.fallback()
            // Any variant outside 0 to 23, including negatives, is treated as VIRTUAL_KEY_RELEASE.
            23 -> if (!(systemPresets.isSupported(HapticFeedbackConstants.VIRTUAL_KEY))) envelope.fallback()
            else -> if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && systemPresets.isSupported(HapticFeedbackConstants.VIRTUAL_KEY_RELEASE))) envelope.fallback()
        }
    }
}

/**
 * Variant 0 (CALENDAR_DATE) has no case here and falls to else, getting (0.00, 0.65, 0.85), the
 * same values that variants 2, 6, 9, 10, 12, 15, 16 and 23 spell out.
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
    // Variant 14 (REJECT) is the only curve here with two triples, the second starting at 120;
    // both triples equal variant 1 of fallbackPresetCurve.
    14 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.81f, 0.61f), listOf(120.00f, 0.70f, 0.35f)))
    15 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    16 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    17 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    // Variant 18 reuses the (0.00, 0.12, 0.90) triple also used by variants 1 and 20.
    18 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.12f, 0.90f)))
    19 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    20 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.12f, 0.90f)))
    // The toggle pair at 21 and 22 are the only variants with (0.00, 0.20, 0.40) and (0.00, 0.50,
    // 0.90).
    21 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.40f)))
    22 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.50f, 0.90f)))
    23 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
    // Case 24 applies only when the class is built with variant 24, which play checks as
    // VIRTUAL_KEY_RELEASE through its else branch; every other unlisted variant, including
    // negatives, takes the else curve below.
    24 -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.20f, 0.90f)))
    else -> HapticCurve(listOf(emptyList<Float>(), emptyList<Float>()), listOf(listOf(0.00f, 0.65f, 0.85f)))
}
