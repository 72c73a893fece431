/*
 * Turns one argument into a value chosen by the preset index fixed at construction. Indexes 0 to
 * 27 pair a HapticDevice with a HapticCurve built from constant point tables, and wrap them in a
 * ContinuousEffect, CompositeEffect or PatternHapticsEffect. Index 28 hands a Context to another
 * call, and every other index logs a CorruptionException and returns Unit. Each call builds fresh
 * lists and a new result, and the class keeps no state between calls, so calls may come in any
 * order. In every preset whose first curve argument is not empty, both inner lists end at the same
 * first value.
 */
package app.haptics

import android.content.Context
import android.util.Log
import androidx.datastore.core.CorruptionException
import co.ab180.jalvato.flutter.common.JalvatoJSON
import curves.HapticCurve
import device.HapticDevice
import effects.CompositeEffect
import effects.ContinuousEffect
import effects.PatternHapticsEffect

// Presets 0-27 build a haptic effect for the given device; 28 and the fallback serve other callers.
class HapticPresets(
    val presetIndex: Int,
) : (Any?) -> Any? {

    // One point of a curve, e.g. (time, value) or (time, value, value).
    private fun point(vararg values: Float): List<Float> = values.toList()

    /**
     * Same as listOf: it is used for lists of points and for the list of two point lists. Empty
     * entries are written as emptyList<List<Float>>() because a bare curve() has no items to infer
     * T from.
     */
    private fun <T> curve(vararg items: T): List<T> = items.toList()

    /**
     * The meaning of argument depends on presetIndex. Presets 0 to 27 cast it to HapticDevice,
     * 28 to Context, and every other index to CorruptionException. Because the casts are
     * non-nullable, a null argument throws in every branch.
     */
    override fun invoke(argument: Any?): Any =
        when (presetIndex) {
            // Presets with two empty inner lists give HapticCurve only three-value points. Here
            // all three points repeat (1, 0.3), spaced 75 apart, so the second list spans 0 to
            // 150. Every branch passes false as the last constructor argument.
            0 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(emptyList<List<Float>>(), emptyList<List<Float>>()),
                curve(point(0f, 1f, 0.3f), point(75f, 1f, 0.3f), point(150f, 1f, 0.3f)),
            ), false)
            // Second values stay near 0.7 while the third falls from 0.706 to 0.244 across points
            // 1, 77 and 181.
            1 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(emptyList<List<Float>>(), emptyList<List<Float>>()),
                curve(point(1f, 0.706f, 0.706f), point(77f, 0.697f, 0.5f), point(181f, 0.703f, 0.244f)),
            ), false)
            // One pulse: the first inner list rises to 0.72 at 5 and returns to 0 at 80. The
            // single three-value point's third value, 0.62, equals the second inner list's start.
            2 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(point(0f, 0f), point(5f, 0.72f), point(40f, 0.2f), point(80f, 0f)),
                    curve(point(0f, 0.62f), point(80f, 0.6f)),
                ),
                curve(point(0f, 0.75f, 0.62f)),
            ), false)
            // Three pulses peak at 10, 300 and 430, and the three-value points sit at 0, 300 and
            // 430, one per pulse. The second inner list steps from 0.52 to 0.62 at 300.
            3 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(
                        point(0f, 0f), point(10f, 0.8f), point(180f, 0f),
                        point(300f, 0.7f), point(370f, 0f), point(430f, 0.7f), point(500f, 0f),
                    ),
                    curve(
                        point(0f, 0.52f), point(180f, 0.52f),
                        point(300f, 0.62f), point(500f, 0.62f),
                    ),
                ),
                curve(
                    point(0f, 0.8f, 0.55f), point(300f, 0.7f, 0.6f), point(430f, 0.7f, 0.6f),
                ),
            ), false)
            // Four rising peaks, 0.45, 0.58, 0.7 and 0.8, occur at 8, 75, 145 and 210. Three-value
            // points at 0, 75, 145 and 210 carry second values 0.5, 0.62, 0.74 and 0.8.
            4 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(
                        point(0f, 0f), point(8f, 0.45f), point(60f, 0.1f),
                        point(75f, 0.58f), point(130f, 0.12f), point(145f, 0.7f), point(195f, 0.15f),
                        point(210f, 0.8f), point(330f, 0f),
                    ),
                    curve(point(0f, 0.82f), point(210f, 0.93f), point(330f, 0.9f)),
                ),
                curve(
                    point(0f, 0.5f, 0.82f), point(75f, 0.62f, 0.86f), point(145f, 0.74f, 0.9f),
                    point(210f, 0.8f, 0.92f),
                ),
            ), false)
            // Three identical segments are offset by 700. For example, 0, 20, 250, 500 becomes
            // 700, 720, 950, 1200 and then 1400, 1420, 1650, 1900. The three-value points at 0,
            // 700 and 1400 mark each segment start.
            5 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(
                        point(0f, 0f), point(20f, 0.45f), point(250f, 0.35f),
                        point(500f, 0f), point(700f, 0f), point(720f, 0.45f), point(950f, 0.35f),
                        point(1200f, 0f), point(1400f, 0f), point(1420f, 0.45f), point(1650f, 0.35f),
                        point(1900f, 0f),
                    ),
                    curve(point(0f, 0.22f), point(1900f, 0.22f)),
                ),
                curve(
                    point(0f, 0.5f, 0.25f), point(700f, 0.5f, 0.25f), point(1400f, 0.5f, 0.25f),
                ),
            ), false)
            // Four segments start at 0, 600, 1200 and 1800. The last one ends at 2100 rather than
            // continuing to 2390 as the 600-step pattern would give. A three-value point marks
            // each segment start.
            6 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(
                        point(0f, 0f), point(8f, 0.4f), point(120f, 0.05f), point(400f, 0.02f),
                        point(590f, 0f), point(600f, 0.4f), point(720f, 0.05f), point(1000f, 0.02f),
                        point(1190f, 0f), point(1200f, 0.4f), point(1320f, 0.05f), point(1600f, 0.02f),
                        point(1790f, 0f), point(1800f, 0.4f), point(1920f, 0.05f), point(2100f, 0f),
                    ),
                    curve(point(0f, 0.72f), point(2100f, 0.72f)),
                ),
                curve(
                    point(0f, 0.4f, 0.7f), point(600f, 0.4f, 0.7f), point(1200f, 0.4f, 0.7f),
                    point(1800f, 0.4f, 0.7f),
                ),
            ), false)
            // The first CompositeEffect preset. Both inner lists alternate high and low at the
            // same first values 0, 20, 55, 65, 100, 118 and 160, and the three-value points
            // alternate the same way.
            7 -> CompositeEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(
                        point(0f, 0.9f), point(20f, 0.1f), point(55f, 1f), point(65f, 0f),
                        point(100f, 0.85f), point(118f, 0f), point(160f, 0.95f), point(175f, 0.15f), point(220f, 0f),
                    ),
                    curve(
                        point(0f, 0.9f), point(20f, 0.2f), point(55f, 1f), point(65f, 0.1f),
                        point(100f, 0.88f), point(118f, 0.15f), point(160f, 0.92f), point(220f, 0.3f),
                    ),
                ),
                curve(
                    point(0f, 0.9f, 0.9f), point(30f, 0.2f, 0.3f), point(55f, 1f, 0.95f),
                    point(70f, 0.1f, 0.2f), point(100f, 0.85f, 0.85f), point(130f, 0.05f, 0.1f),
                    point(160f, 0.95f, 0.9f), point(185f, 0.3f, 0.4f),
                ),
            ), false)
            // Two pulses peak at 0.45 (at 10) and 0.65 (at 350). The two three-value points carry
            // exactly those peaks as second values.
            8 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(point(0f, 0f), point(10f, 0.45f), point(75f, 0f), point(350f, 0.65f), point(425f, 0f)),
                    curve(point(0f, 0.45f), point(350f, 0.52f), point(425f, 0.52f)),
                ),
                curve(point(0f, 0.45f, 0.48f), point(350f, 0.65f, 0.52f)),
            ), false)
            // Only three-value points: second values stay near 1 while the third dips from 0.903
            // to 0.513 at 201 and rises back to 0.906.
            9 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(emptyList<List<Float>>(), emptyList<List<Float>>()),
                curve(point(10f, 1f, 0.903f), point(201f, 1f, 0.513f), point(399f, 0.997f, 0.906f)),
            ), false)
            // Peaks of 0.8 at 8 and 0.45 at 150 reappear as second values of the three-value
            // points at 0 and 150. Their third values, 0.65 and 0.6, equal the second inner list's
            // two values.
            10 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(point(0f, 0f), point(8f, 0.8f), point(80f, 0f), point(150f, 0.45f), point(230f, 0f)),
                    curve(point(0f, 0.65f), point(230f, 0.6f)),
                ),
                curve(point(0f, 0.8f, 0.65f), point(150f, 0.45f, 0.6f)),
            ), false)
            // A single pulse peaking at 0.45, with one three-value point at 0.
            11 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(point(0f, 0f), point(15f, 0.45f), point(80f, 0.35f), point(160f, 0f)),
                    curve(point(0f, 0.42f), point(160f, 0.4f)),
                ),
                curve(point(0f, 0.5f, 0.42f)),
            ), false)
            // A single three-value point and no inner-list points.
            12 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(emptyList<List<Float>>(), emptyList<List<Float>>()),
                curve(point(0f, 1f, 0.45f)),
            ), false)
            // The first inner list climbs slowly to 0.3 at 590, jumps to 1 at 600 and decays to 0
            // at 2000. The three-value points start only at 600, so nothing before the jump has
            // one.
            13 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(
                        point(0f, 0f), point(100f, 0.05f), point(300f, 0.1f), point(500f, 0.2f),
                        point(590f, 0.3f), point(600f, 1f), point(680f, 0.7f), point(800f, 0.5f),
                        point(1000f, 0.3f), point(1300f, 0.15f), point(1700f, 0.05f), point(2000f, 0f),
                    ),
                    curve(point(0f, 0.1f), point(600f, 0.08f), point(2000f, 0.05f)),
                ),
                curve(
                    point(600f, 1f, 0.15f), point(700f, 0.8f, 0.12f), point(900f, 0.5f, 0.1f),
                    point(1200f, 0.3f, 0.08f),
                ),
            ), false)
            // Second values stay near 1. The third ramps from 0.053 to 1 at 309, and from 368 on
            // it equals the second value at each point, e.g. 0.606 at 482.
            14 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(emptyList<List<Float>>(), emptyList<List<Float>>()),
                curve(
                    point(1f, 0.994f, 0.053f), point(51f, 0.994f, 0.122f), point(100f, 0.991f, 0.228f),
                    point(156f, 1f, 0.394f), point(208f, 0.991f, 0.613f), point(260f, 1f, 0.803f),
                    point(309f, 1f, 1f), point(368f, 1f, 1f), point(420f, 0.8f, 0.8f),
                    point(482f, 0.606f, 0.606f), point(544f, 0.394f, 0.394f), point(605f, 0.194f, 0.194f),
                    point(670f, 0.091f, 0.091f),
                ),
            ), false)
            // Second and third values are equal and alternate 0.8 and 0.4 at 1, 400, 800 and 1200.
            15 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(emptyList<List<Float>>(), emptyList<List<Float>>()),
                curve(
                    point(1f, 0.8f, 0.8f), point(400f, 0.4f, 0.4f), point(800f, 0.8f, 0.8f),
                    point(1200f, 0.4f, 0.4f),
                ),
            ), false)
            // The first three points keep second and third near 0.59. From 299 the second value is
            // 1 and the third is about 0.3.
            16 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(emptyList<List<Float>>(), emptyList<List<Float>>()),
                curve(
                    point(1f, 0.594f, 0.594f), point(73f, 0.588f, 0.588f), point(151f, 0.588f, 0.588f),
                    point(299f, 1f, 0.3f), point(380f, 1f, 0.303f), point(455f, 1f, 0.3f),
                ),
            ), false)
            // A CompositeEffect with a single decay from 0.9 at 5 to 0 at 1400. Its one
            // three-value point reuses 0.9 as its second value.
            17 -> CompositeEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(
                        point(0f, 0f), point(5f, 0.9f), point(60f, 0.65f), point(200f, 0.45f),
                        point(450f, 0.28f), point(750f, 0.14f), point(1100f, 0.05f), point(1400f, 0f),
                    ),
                    curve(point(0f, 0.58f), point(5f, 0.55f), point(1400f, 0.52f)),
                ),
                curve(point(0f, 0.9f, 0.55f)),
            ), false)
            // Uses the same first values as preset 14 up to 482, and the same third values there
            // (0.053 up to 1 and back to 0.606). The second values instead dip from 0.775 to 0.6
            // and climb back to 0.775 at 727.
            18 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(emptyList<List<Float>>(), emptyList<List<Float>>()),
                curve(
                    point(1f, 0.775f, 0.053f), point(51f, 0.722f, 0.122f), point(100f, 0.7f, 0.228f),
                    point(156f, 0.653f, 0.394f), point(208f, 0.638f, 0.613f), point(260f, 0.622f, 0.803f),
                    point(309f, 0.606f, 1f), point(368f, 0.6f, 1f), point(420f, 0.606f, 0.8f),
                    point(482f, 0.609f, 0.606f), point(549f, 0.647f, 0.394f), point(605f, 0.684f, 0.181f),
                    point(670f, 0.728f, 0.075f), point(727f, 0.775f, 0.034f),
                ),
            ), false)
            // One three-value point whose third value is 0, with empty inner lists.
            19 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(emptyList<List<Float>>(), emptyList<List<Float>>()),
                curve(point(0f, 1f, 0f)),
            ), false)
            // The first inner list peaks at 1 at 4, then ripples down to 0 at 280. The three-value
            // points at 0, 80 and 200 step the second value down 0.872, 0.5, 0.25.
            20 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(point(0f, 0f), point(4f, 1f), point(55f, 0.35f), point(80f, 0.5f), point(140f, 0.2f), point(200f, 0.25f), point(280f, 0f)),
                    curve(point(0f, 0.72f), point(80f, 0.55f), point(280f, 0.42f)),
                ),
                curve(point(0f, 0.872f, 0.7f), point(80f, 0.5f, 0.55f), point(200f, 0.25f, 0.45f)),
            ), false)
            // This branch and the later block branches bind the cast first. The order matches the
            // inline branches: a non-HapticDevice argument throws before any list is built.
            21 -> {
                // Throws ClassCastException here for null or any other type, since the cast is
                // non-nullable.
                val device = argument as HapticDevice
                // Seven pulses rise in height: 0.4, 0.55, 0.7, 0.85, then 1 three times.
                // Three-value points at 0, 120, 260, 420, 600, 750 and 900 carry those same
                // heights as second values.
                ContinuousEffect(device, HapticCurve(
                    curve(
                        curve(point(0f, 0f), point(10f, 0.4f), point(70f, 0f), point(120f, 0.55f), point(180f, 0f), point(260f, 0.7f), point(320f, 0f), point(420f, 0.85f), point(480f, 0f), point(600f, 1f), point(660f, 0f), point(750f, 1f), point(810f, 0f), point(900f, 1f), point(980f, 0.4f), point(1100f, 0f)),
                        curve(point(0f, 0.5f), point(600f, 0.75f), point(1100f, 0.85f)),
                    ),
                    curve(
                        point(0f, 0.4f, 0.55f), point(120f, 0.55f, 0.6f), point(260f, 0.7f, 0.65f), point(420f, 0.85f, 0.7f),
                        point(600f, 1f, 0.8f), point(750f, 1f, 0.8f), point(900f, 1f, 0.8f),
                    ),
                ), false)
            }
            // Peaks of 0.3, 0.4, 0.5, 0.6, 0.7 and 1 occur near 10, 80, 150, 210, 260 and 310. The
            // three-value points at 0, 80, 150, 210, 260 and 310 repeat those heights as second
            // values.
            22 -> ContinuousEffect(argument as HapticDevice, HapticCurve(
                curve(
                    curve(point(0f, 0f), point(10f, 0.3f), point(40f, 0f), point(80f, 0.4f), point(110f, 0f), point(150f, 0.5f), point(175f, 0f), point(210f, 0.6f), point(232f, 0f), point(260f, 0.7f), point(278f, 0f), point(310f, 1f), point(380f, 0.6f), point(460f, 0f)),
                    curve(point(0f, 0.4f), point(310f, 0.7f), point(460f, 0.9f)),
                ),
                curve(point(0f, 0.3f, 0.5f), point(80f, 0.4f, 0.55f), point(150f, 0.5f, 0.6f), point(210f, 0.6f, 0.65f), point(260f, 0.7f, 0.7f), point(310f, 1f, 0.85f)),
            ), false)
            // Same bind-then-build shape as preset 21.
            23 -> {
                // Fails here for a null or non-HapticDevice argument.
                val device = argument as HapticDevice
                // Three falling bumps peak at 0.85, 0.38 and 0.15. The three-value third values at
                // 0 and 55 equal the second inner list there (0.42, 0.38).
                ContinuousEffect(device, HapticCurve(
                    curve(
                        curve(
                            point(0f, 0f), point(6f, 0.85f), point(40f, 0.3f), point(55f, 0.38f),
                            point(90f, 0.12f), point(110f, 0.15f), point(160f, 0.04f), point(200f, 0f),
                        ),
                        curve(point(0f, 0.42f), point(55f, 0.38f), point(200f, 0.34f)),
                    ),
                    curve(point(0f, 0.88f, 0.42f), point(55f, 0.35f, 0.38f), point(110f, 0.12f, 0.35f)),
                ), false)
            }
            // The first PatternHapticsEffect preset, again binding the cast first.
            24 -> {
                // Fails here for a null or non-HapticDevice argument.
                val device = argument as HapticDevice
                // Four short pulses, about 90 apart, peak at 0.5, 0.62, 0.74 and 0.86. A final one
                // reaches 1 at 363 and fades to 0 at 1180. Three-value points at 0, 90, 180, 270
                // and 360 copy those peaks as second values and the second inner list's values
                // (0.28 to 0.7) as third values.
                PatternHapticsEffect(device, HapticCurve(
                    curve(
                        curve(
                            point(0f, 0f), point(5f, 0.5f), point(68f, 0f),
                            point(93f, 0.62f), point(158f, 0f), point(183f, 0.74f),
                            point(248f, 0f), point(273f, 0.86f), point(338f, 0f), point(363f, 1f),
                            point(850f, 0.6f), point(1050f, 0.2f), point(1180f, 0f),
                        ),
                        curve(
                            point(0f, 0.28f), point(90f, 0.4f), point(180f, 0.49f),
                            point(270f, 0.62f), point(360f, 0.7f), point(1180f, 0.7f),
                        ),
                    ),
                    curve(
                        point(0f, 0.5f, 0.28f), point(90f, 0.62f, 0.4f), point(180f, 0.74f, 0.49f),
                        point(270f, 0.86f, 0.62f), point(360f, 1f, 0.7f),
                    ),
                ), false)
            }
            // PatternHapticsEffect with a slow ramp and a sharp spike.
            25 -> {
                // Fails here for a null or non-HapticDevice argument.
                val device = argument as HapticDevice
                // The ramp climbs to 0.9 at 1150, drops to 0 at 1195, spikes to 1 at 1200 and
                // falls to 0 at 1400. The only three-value point is at 1200.
                PatternHapticsEffect(device, HapticCurve(
                    curve(
                        curve(
                            point(0f, 0.05f), point(200f, 0.08f), point(400f, 0.13f), point(600f, 0.22f),
                            point(800f, 0.35f), point(950f, 0.52f), point(1050f, 0.72f), point(1150f, 0.9f),
                            point(1195f, 0f), point(1200f, 1f), point(1250f, 0.3f), point(1400f, 0f),
                        ),
                        curve(
                            point(0f, 0.25f), point(600f, 0.4f), point(1000f, 0.62f),
                            point(1150f, 0.82f), point(1200f, 0.9f), point(1400f, 0.5f),
                        ),
                    ),
                    curve(point(1200f, 1f, 0.8f)),
                ), false)
            }
            // One pulse built from inner lists only.
            26 -> {
                // Fails here for a null or non-HapticDevice argument.
                val device = argument as HapticDevice
                // The only preset whose second argument is an empty list rather than points, so it
                // has no three-value points at all.
                PatternHapticsEffect(device, HapticCurve(
                    curve(
                        curve(
                            point(0f, 0f), point(20f, 0.42f), point(180f, 0.22f), point(450f, 0f),
                        ),
                        curve(point(0f, 0.5f), point(180f, 0.4f), point(450f, 0.35f)),
                    ),
                    emptyList<List<Float>>(),
                ), false)
            }
            // The third CompositeEffect preset.
            27 -> {
                // Fails here for a null or non-HapticDevice argument.
                val device = argument as HapticDevice
                // The first inner list holds flat at 0.3 from 10 to 400. Over that span, thirteen
                // three-value points spaced 25 to 40 apart alternate higher and lower values,
                // topping out at 1 at 190.
                CompositeEffect(device, HapticCurve(
                    curve(
                        curve(point(0f, 0f), point(10f, 0.3f), point(400f, 0.3f), point(430f, 0f)),
                        curve(point(0f, 0.7f), point(430f, 0.7f)),
                    ),
                    curve(
                        point(0f, 0.6f, 0.7f), point(40f, 0.8f, 0.75f), point(75f, 0.4f, 0.65f),
                        point(100f, 0.9f, 0.8f), point(130f, 0.5f, 0.7f), point(165f, 0.7f, 0.75f),
                        point(190f, 1f, 0.85f), point(225f, 0.45f, 0.65f), point(255f, 0.8f, 0.78f),
                        point(285f, 0.6f, 0.7f), point(310f, 0.9f, 0.82f), point(345f, 0.5f, 0.68f),
                        point(370f, 0.7f, 0.74f),
                    ),
                ), false)
            }
            // This is the only branch that does not build an effect; it returns whatever the
            // called method returns for the given Context.
            28 -> JalvatoJSON.a(argument as Context)
            else -> {
                // Reached for any index outside 0 to 28, including negative ones. A null or
                // non-CorruptionException argument throws here.
                val ex = argument as CorruptionException
                // Logs at warning level with a fixed tag and message, and attaches the exception's
                // stack trace.
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", ex)
                // Returns Unit so that this branch still yields a non-null value for the declared
                // Any return type.
                Unit
            }
        }
}
