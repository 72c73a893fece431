/*
 * Turns a fixed integer index into one effect object, built from hard-coded breakpoint data each
 * time the factory is invoked with a device. The class implements the function type (HapticDevice)
 * -> Any, so an instance can be called directly as factory(device) or passed wherever such a
 * function is expected. The index is fixed at construction, while the device comes in on each call
 * and goes unchanged into the chosen effect's constructor. Each branch builds a HapticCurve from
 * two breakpoint tracks plus a list of three-value points. It wraps that curve in one of three
 * effect types, always with false as the last argument.
 */
package app.haptics

import curve.HapticCurve
import device.HapticDevice
import effect.ContinuousEffect
import effect.ContinuousEffect2
import effect.CurveEffect

/**
 * Builds the haptic effect for the preset selected by [index].
 *
 * Each [HapticCurve] takes two tracks of (time, value) breakpoints, followed by a list of
 * (time, value, value) points.
 */
class HapticEffectFactory(val index: Int) : (HapticDevice) -> Any {

    /**
     * Constructs new HapticCurve and effect objects on every call, so two calls with the same
     * index return distinct objects. The declared return type is Any, so a caller has to cast to
     * reach the concrete CurveEffect, ContinuousEffect or ContinuousEffect2 type.
     */
    override fun invoke(haptics: HapticDevice): Any {
        // One shared empty list serves two roles. As a track inside listOf(empty, empty) it gives
        // a curve with no breakpoints, and passed directly (presets 8 and 20) it gives a curve
        // with no three-value points. Its type, List<List<Float>>, fits both positions.
        val empty = emptyList<List<Float>>()
        // There is no range check on index. Every value other than 0 through 28, including
        // negative numbers, takes the else branch, so a mistyped index still yields an effect
        // instead of failing.
        return when (index) {
            // Two equal peaks, each 0.55 at 8 and at 150, with the first track back at 0 by 65 and
            // again by 215. The second track holds 0.52 across the same 0–215 span. The two points
            // start at 0 and 150, the same times the two peaks begin, and carry 0.55 and 0.52,
            // equal to the peak height and the second track's level.
            0 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(8f, .55f),
                        listOf(65f, 0f),
                        listOf(150f, .55f),
                        listOf(215f, 0f)
                    ),
                    listOf(
                        listOf(0f, .52f),
                        listOf(215f, .52f)
                    )
                ),
                listOf(
                    listOf(0f, .55f, .52f),
                    listOf(150f, .55f, .52f)
                )
            ), false)

            // A slow rise from 0 to 0.5 over 895, a drop to 0 at 900, then a jump to 1 at 905.
            // After that it decays to 0.4 at 960 and 0 at 1050. The second track rises to 0.4
            // exactly at 895 and is back to 0.3 by 905, bracketing the 900 dip. The single point
            // sits at that dip, carrying the peak value 1 and the value 0.4 that the first track
            // reaches at 960.
            1 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(300f, .02f),
                        listOf(600f, .06f),
                        listOf(800f, .15f),
                        listOf(880f, .3f),
                        listOf(895f, .5f),
                        listOf(900f, 0f),
                        listOf(905f, 1f),
                        listOf(960f, .4f),
                        listOf(1050f, 0f)
                    ),
                    listOf(
                        listOf(0f, .3f),
                        listOf(895f, .4f),
                        listOf(905f, .3f),
                        listOf(1050f, .25f)
                    )
                ),
                listOf(listOf(900f, 1f, .4f))
            ), false)

            // Both tracks are empty, so this curve consists only of one point at time 0 with
            // values 0.5 and 0.2.
            2 -> CurveEffect(haptics, HapticCurve(
                listOf(empty, empty),
                listOf(listOf(0f, .5f, .2f))
            ), false)

            // Three peaks with a rising last one: 0.6 at 8, 0.6 at 100, and 0.7 at 200, each
            // returning to 0 at 62, 162 and 280. The points start at 0, 100 and 200 with second
            // values 0.6, 0.6 and 0.7, the same as the peaks. Their third values match the second
            // track (0.6 at 0, 0.65 at 200).
            3 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(8f, .6f),
                        listOf(62f, 0f),
                        listOf(100f, .6f),
                        listOf(162f, 0f),
                        listOf(200f, .7f),
                        listOf(280f, 0f)
                    ),
                    listOf(
                        listOf(0f, .6f),
                        listOf(200f, .65f),
                        listOf(280f, .63f)
                    )
                ),
                listOf(
                    listOf(0f, .6f, .6f),
                    listOf(100f, .6f, .6f),
                    listOf(200f, .7f, .65f)
                )
            ), false)

            // Three peaks of equal height 0.95 at 8, 100 and 200, reaching 0 at 65, 165 and 265.
            // The second track is a constant 0.72 from 0 to 265. Each point repeats 0.95 with a
            // third value of 0.7, slightly below that constant.
            4 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(8f, .95f),
                        listOf(65f, 0f),
                        listOf(100f, .95f),
                        listOf(165f, 0f),
                        listOf(200f, .95f),
                        listOf(265f, 0f)
                    ),
                    listOf(
                        listOf(0f, .72f),
                        listOf(265f, .72f)
                    )
                ),
                listOf(
                    listOf(0f, .95f, .7f),
                    listOf(100f, .95f, .7f),
                    listOf(200f, .95f, .7f)
                )
            ), false)

            // Unlike most presets, the first track starts high (0.8 at 0) instead of at 0. It
            // falls through each later breakpoint to 0 at 1800. The second track spans the same
            // 0–1800 range, going from 0.6 down to 0.03. The one point at 0 carries both starting
            // values, 0.8 and 0.6.
            5 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, .8f),
                        listOf(200f, .7f),
                        listOf(450f, .55f),
                        listOf(750f, .4f),
                        listOf(1050f, .25f),
                        listOf(1350f, .12f),
                        listOf(1600f, .03f),
                        listOf(1800f, 0f)
                    ),
                    listOf(
                        listOf(0f, .6f),
                        listOf(1800f, .03f)
                    )
                ),
                listOf(listOf(0f, .8f, .6f))
            ), false)

            // Two peaks: 0.55 at 8, a fall only to 0.2 at 70, then a higher 0.88 at 120, ending at
            // 0 by 300. The second track peaks at 0.72 at the same time 120. The two points sit at
            // 0 and 120 with 0.6/0.58 and 0.9/0.72.
            6 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(8f, .55f),
                        listOf(70f, .2f),
                        listOf(120f, .88f),
                        listOf(200f, .2f),
                        listOf(300f, 0f)
                    ),
                    listOf(
                        listOf(0f, .56f),
                        listOf(120f, .72f),
                        listOf(300f, .65f)
                    )
                ),
                listOf(
                    listOf(0f, .6f, .58f),
                    listOf(120f, .9f, .72f)
                )
            ), false)

            // The only ContinuousEffect among the first seventeen presets. The first track climbs
            // to 0.78 at 100 and falls to 0 by 380. The points' second values peak at 0.8 at 150,
            // which is 50 later than that track's peak. The points stop at 200, well before the
            // 380 end.
            7 -> ContinuousEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(30f, .22f),
                        listOf(80f, .45f),
                        listOf(100f, .78f),
                        listOf(140f, .52f),
                        listOf(200f, .2f),
                        listOf(380f, 0f)
                    ),
                    listOf(
                        listOf(0f, .3f),
                        listOf(100f, .35f),
                        listOf(150f, .28f),
                        listOf(380f, .22f)
                    )
                ),
                listOf(
                    listOf(0f, .25f, .3f),
                    listOf(100f, .5f, .35f),
                    listOf(150f, .8f, .3f),
                    listOf(200f, .55f, .25f)
                )
            ), false)

            // Two identical plateaus 1000 apart. Each ramps to 0.3 over 300, holds until 400
            // later, and returns to 0 at 1000 and 2000. The second track stays at 0.4 throughout.
            // The shared empty list is passed as the point list, so this curve has no three-value
            // points at all.
            8 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(300f, .3f),
                        listOf(700f, .3f),
                        listOf(1000f, 0f),
                        listOf(1300f, .3f),
                        listOf(1700f, .3f),
                        listOf(2000f, 0f)
                    ),
                    listOf(
                        listOf(0f, .4f),
                        listOf(2000f, .4f)
                    )
                ),
                empty
            ), false)

            // A jagged sequence: a sharp rise to 0.9 at 4, then dips and peaks alternating. The
            // peaks are 0.78 at 70, 0.92 at 130, 0.82 at 190 and the maximum 1 at 250, followed by
            // a decay to 0 at 450. The five points sit at 0, 70, 130, 190 and 250, the start and
            // those four peak times, with second values near the peak heights.
            9 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(4f, .9f),
                        listOf(45f, .6f),
                        listOf(70f, .78f),
                        listOf(100f, .55f),
                        listOf(130f, .92f),
                        listOf(165f, .65f),
                        listOf(190f, .82f),
                        listOf(230f, .7f),
                        listOf(250f, 1f),
                        listOf(320f, .4f),
                        listOf(450f, 0f)
                    ),
                    listOf(
                        listOf(0f, .85f),
                        listOf(450f, .82f)
                    )
                ),
                listOf(
                    listOf(0f, .9f, .85f),
                    listOf(70f, .75f, .82f),
                    listOf(130f, .95f, .87f),
                    listOf(190f, .8f, .83f),
                    listOf(250f, 1f, .88f)
                )
            ), false)

            // A single short pulse: 0.48 at 6, 0.15 at 50 and 0 at 90. The second track barely
            // moves (0.52 to 0.5). The one point at 0 carries 0.5 and 0.52.
            10 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(6f, .48f),
                        listOf(50f, .15f),
                        listOf(90f, 0f)
                    ),
                    listOf(
                        listOf(0f, .52f),
                        listOf(90f, .5f)
                    )
                ),
                listOf(listOf(0f, .5f, .52f))
            ), false)

            // Four identical pulses that start every 800: at 0, 800, 1600 and 2400. Within each
            // pulse, the first track reaches 0.55 six later, 0.2 fifty later and 0 one hundred
            // twenty later. The final pulse therefore ends at 2400 + 120 = 2520, where both tracks
            // end. Each point is 0.55/0.55 at one pulse start.
            11 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(6f, .55f),
                        listOf(50f, .2f),
                        listOf(120f, 0f),
                        listOf(800f, 0f),
                        listOf(806f, .55f),
                        listOf(850f, .2f),
                        listOf(920f, 0f),
                        listOf(1600f, 0f),
                        listOf(1606f, .55f),
                        listOf(1650f, .2f),
                        listOf(1720f, 0f),
                        listOf(2400f, 0f),
                        listOf(2406f, .55f),
                        listOf(2450f, .2f),
                        listOf(2520f, 0f)
                    ),
                    listOf(
                        listOf(0f, .55f),
                        listOf(2520f, .55f)
                    )
                ),
                listOf(
                    listOf(0f, .55f, .55f),
                    listOf(800f, .55f, .55f),
                    listOf(1600f, .55f, .55f),
                    listOf(2400f, .55f, .55f)
                )
            ), false)

            // The first track stays between 0.05 and 0.08 for the whole 950 span, much lower than
            // the point values. Twelve points at irregular times from 0 to 850 have second values
            // between 0.1 and 0.35, and third values between 0.5 and 0.7. The last point is 100
            // before the track end. The second track is a flat 0.6.
            12 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(50f, .08f),
                        listOf(200f, .05f),
                        listOf(400f, .08f),
                        listOf(600f, .05f),
                        listOf(850f, .08f),
                        listOf(950f, 0f)
                    ),
                    listOf(
                        listOf(0f, .6f),
                        listOf(950f, .6f)
                    )
                ),
                listOf(
                    listOf(0f, .2f, .6f),
                    listOf(80f, .15f, .5f),
                    listOf(150f, .3f, .7f),
                    listOf(210f, .1f, .5f),
                    listOf(310f, .25f, .6f),
                    listOf(380f, .2f, .55f),
                    listOf(460f, .35f, .65f),
                    listOf(520f, .1f, .5f),
                    listOf(610f, .2f, .6f),
                    listOf(700f, .15f, .55f),
                    listOf(760f, .3f, .7f),
                    listOf(850f, .2f, .6f)
                )
            ), false)

            // Four peaks of increasing height: 0.38 at 15, 0.55 at 120, 0.72 at 240 and 1 at 380.
            // The first three fall to 0 within about 70, while the last decays over 270 to 650.
            // The points at 0, 120, 240 and 380 step up evenly, with second values from 0.4 to 1
            // and third values from 0.5 to 0.8.
            13 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(15f, .38f),
                        listOf(80f, 0f),
                        listOf(120f, .55f),
                        listOf(190f, 0f),
                        listOf(240f, .72f),
                        listOf(310f, 0f),
                        listOf(380f, 1f),
                        listOf(520f, .2f),
                        listOf(650f, 0f)
                    ),
                    listOf(
                        listOf(0f, .48f),
                        listOf(380f, .78f),
                        listOf(650f, .75f)
                    )
                ),
                listOf(
                    listOf(0f, .4f, .5f),
                    listOf(120f, .6f, .6f),
                    listOf(240f, .8f, .7f),
                    listOf(380f, 1f, .8f)
                )
            ), false)

            // Both tracks are empty. The two points 120 apart share the third value 0.5, and their
            // second value drops from 0.6 to 0.4.
            14 -> CurveEffect(haptics, HapticCurve(
                listOf(empty, empty),
                listOf(
                    listOf(0f, .6f, .5f),
                    listOf(120f, .4f, .5f)
                )
            ), false)

            // Both tracks are empty. Three points about 190–200 apart start at 10, not 0. Their
            // values stay almost constant: 1 to 0.997 for the second value and 0.9 to 0.906 for
            // the third.
            15 -> CurveEffect(haptics, HapticCurve(
                listOf(empty, empty),
                listOf(
                    listOf(10f, 1f, .9f),
                    listOf(201f, 1f, .906f),
                    listOf(398f, .997f, .906f)
                )
            ), false)

            // Both tracks are empty. Two points 80 apart keep the second value at 1 while the
            // third falls from 1 to 0.3.
            16 -> CurveEffect(haptics, HapticCurve(
                listOf(empty, empty),
                listOf(
                    listOf(0f, 1f, 1f),
                    listOf(80f, 1f, .3f)
                )
            ), false)

            // A ContinuousEffect with empty tracks. Its four points form two pairs (10/155 and
            // 601/750), 145 and 149 apart within each pair. In each pair the third value goes from
            // about 0.6 down to about 0.16.
            17 -> ContinuousEffect(haptics, HapticCurve(
                listOf(empty, empty),
                listOf(
                    listOf(10f, 1f, .603f),
                    listOf(155f, 1f, .163f),
                    listOf(601f, .997f, .609f),
                    listOf(750f, 1f, .153f)
                )
            ), false)

            // The first track stays at 0 until 70. It then has three shrinking peaks, 0.5 at 145,
            // 0.2 at 265 and 0.07 at 365, and ends at 420. The second track and both point values
            // decrease steadily over the same span. For example, the point second values go 0.858,
            // 0.52, 0.22 and 0.08 at 0, 140, 260 and 360.
            18 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(70f, 0f),
                        listOf(145f, .5f),
                        listOf(200f, 0f),
                        listOf(265f, .2f),
                        listOf(310f, 0f),
                        listOf(365f, .07f),
                        listOf(420f, 0f)
                    ),
                    listOf(
                        listOf(0f, .7f),
                        listOf(140f, .5f),
                        listOf(260f, .33f),
                        listOf(420f, .18f)
                    )
                ),
                listOf(
                    listOf(0f, .858f, .72f),
                    listOf(140f, .52f, .48f),
                    listOf(260f, .22f, .32f),
                    listOf(360f, .08f, .2f)
                )
            ), false)

            // Both tracks are empty. Three identical points with values 1/1 are spaced evenly
            // every 75, at 0, 75 and 150.
            19 -> CurveEffect(haptics, HapticCurve(
                listOf(empty, empty),
                listOf(
                    listOf(0f, 1f, 1f),
                    listOf(75f, 1f, 1f),
                    listOf(150f, 1f, 1f)
                )
            ), false)

            // A peak of 0.65 at 8 sinks to 0.05 at 75, then a smaller 0.3 bump arrives at 200, and
            // the curve ends at 290. As in preset 8, the point list is the shared empty list.
            20 -> CurveEffect(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(8f, .65f),
                        listOf(75f, .05f),
                        listOf(200f, .3f),
                        listOf(290f, 0f)
                    ),
                    listOf(
                        listOf(0f, .6f),
                        listOf(200f, .48f),
                        listOf(290f, .45f)
                    )
                ),
                empty
            ), false)

            // The first preset built as ContinuousEffect2, as are 22–26, 28 and the fallback. The
            // first track spikes to 1 at 5 and then decays over 795 to 0 at 800. The points at 0,
            // 200 and 450 carry second values 1, 0.4 and 0.15. These are above that track's values
            // at the same times (0.3 at 200 and 0.08 at 450).
            21 -> ContinuousEffect2(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(5f, 1f),
                        listOf(50f, .7f),
                        listOf(120f, .45f),
                        listOf(200f, .3f),
                        listOf(320f, .15f),
                        listOf(450f, .08f),
                        listOf(600f, .03f),
                        listOf(800f, 0f)
                    ),
                    listOf(
                        listOf(0f, .4f),
                        listOf(5f, .3f),
                        listOf(800f, .2f)
                    )
                ),
                listOf(
                    listOf(0f, 1f, .35f),
                    listOf(200f, .4f, .3f),
                    listOf(450f, .15f, .25f)
                )
            ), false)

            // A short double hit: 0.7 at 4, down to 0.15 at 30, a second 0.3 at 40, and 0 at 90.
            // The two points at 0 and 40 carry the two hit heights, 0.7 and 0.3.
            22 -> ContinuousEffect2(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(4f, .7f),
                        listOf(30f, .15f),
                        listOf(40f, .3f),
                        listOf(90f, 0f)
                    ),
                    listOf(
                        listOf(0f, .55f),
                        listOf(40f, .47f),
                        listOf(90f, .45f)
                    )
                ),
                listOf(
                    listOf(0f, .7f, .55f),
                    listOf(40f, .3f, .48f)
                )
            ), false)

            // Three equal 0.35 pulses start at 0, 600 and 1200; the first rises in 8 and the later
            // two over 100 each. After a gap from 1550 to 1620, three final peaks follow: 0.855 at
            // 1663, 0.65 at 1800 and 0.4 at 1920. The points mark 0, 600, 1200, 1800 and 1920,
            // with no point at 1663 even though that is the highest breakpoint.
            23 -> ContinuousEffect2(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(8f, .35f),
                        listOf(130f, .04f),
                        listOf(500f, 0f),
                        listOf(600f, .35f),
                        listOf(730f, .04f),
                        listOf(1100f, 0f),
                        listOf(1200f, .35f),
                        listOf(1330f, .04f),
                        listOf(1550f, 0f),
                        listOf(1620f, 0f),
                        listOf(1663f, .855f),
                        listOf(1700f, 0f),
                        listOf(1800f, .65f),
                        listOf(1855f, 0f),
                        listOf(1920f, .4f),
                        listOf(2000f, 0f)
                    ),
                    listOf(
                        listOf(0f, .72f),
                        listOf(1550f, .72f),
                        listOf(1655f, .8f),
                        listOf(2000f, .7f)
                    )
                ),
                listOf(
                    listOf(0f, .35f, .7f),
                    listOf(600f, .35f, .7f),
                    listOf(1200f, .35f, .7f),
                    listOf(1800f, .65f, .65f),
                    listOf(1920f, .4f, .6f)
                )
            ), false)

            // Three peaks that grow each time: 0.22 at 4, 0.52 at 69 and 1 at 142, ending at 185.
            // The points at 0, 65 and 138 carry those peak heights as second values. Their third
            // values (0.55, 0.78, 1) sit close to the second track's 0.5, 0.75 and 1 at the same
            // times.
            24 -> ContinuousEffect2(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(4f, .22f),
                        listOf(28f, 0f),
                        listOf(69f, .52f),
                        listOf(95f, 0f),
                        listOf(142f, 1f),
                        listOf(185f, 0f)
                    ),
                    listOf(
                        listOf(0f, .5f),
                        listOf(65f, .75f),
                        listOf(138f, 1f),
                        listOf(185f, 1f)
                    )
                ),
                listOf(
                    listOf(0f, .22f, .55f),
                    listOf(65f, .52f, .78f),
                    listOf(138f, 1f, 1f)
                )
            ), false)

            // Eight identical pulses start every 250, from 0 to 1750. Each reaches 0.38 eight
            // later and 0 at 58 later (60 for the first), so the last ends at 1750 + 58 = 1808.
            // One point marks each pulse start with 0.4 and 0.55, and the 0.55 matches the
            // constant second track.
            25 -> ContinuousEffect2(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(8f, .38f),
                        listOf(60f, 0f),
                        listOf(250f, .38f),
                        listOf(308f, 0f),
                        listOf(500f, .38f),
                        listOf(558f, 0f),
                        listOf(750f, .38f),
                        listOf(808f, 0f),
                        listOf(1000f, .38f),
                        listOf(1058f, 0f),
                        listOf(1250f, .38f),
                        listOf(1308f, 0f),
                        listOf(1500f, .38f),
                        listOf(1558f, 0f),
                        listOf(1750f, .38f),
                        listOf(1808f, 0f)
                    ),
                    listOf(
                        listOf(0f, .55f),
                        listOf(1808f, .55f)
                    )
                ),
                listOf(
                    listOf(0f, .4f, .55f),
                    listOf(250f, .4f, .55f),
                    listOf(500f, .4f, .55f),
                    listOf(750f, .4f, .55f),
                    listOf(1000f, .4f, .55f),
                    listOf(1250f, .4f, .55f),
                    listOf(1500f, .4f, .55f),
                    listOf(1750f, .4f, .55f)
                )
            ), false)

            // Peaks of 0.68, 0.38, 0.52 and 0.33 at 5, 60, 120 and 180, each followed by a dip,
            // with a final fall to 0 at 320. The points sit at 0, 60, 120 and 180 with second
            // values near those peaks. Their third values (0.55, 0.65, 0.5, 0.6) equal the second
            // track at the same times.
            26 -> ContinuousEffect2(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(5f, .68f),
                        listOf(45f, .15f),
                        listOf(60f, .38f),
                        listOf(100f, .15f),
                        listOf(120f, .52f),
                        listOf(162f, .12f),
                        listOf(180f, .33f),
                        listOf(320f, 0f)
                    ),
                    listOf(
                        listOf(0f, .55f),
                        listOf(60f, .65f),
                        listOf(120f, .5f),
                        listOf(180f, .6f),
                        listOf(320f, .55f)
                    )
                ),
                listOf(
                    listOf(0f, .7f, .55f),
                    listOf(60f, .4f, .65f),
                    listOf(120f, .55f, .5f),
                    listOf(180f, .35f, .6f)
                )
            ), false)

            // A ContinuousEffect with empty tracks and two points at 10 and 201. The second value
            // stays at 1 while the third rises from 0.106 to 0.609.
            27 -> ContinuousEffect(haptics, HapticCurve(
                listOf(empty, empty),
                listOf(
                    listOf(10f, 1f, .106f),
                    listOf(201f, 1f, .609f)
                )
            ), false)

            // Same shape as preset 0, two 0.55 peaks at 8 and 150 with points at 0 and 150. The
            // differences are a quicker fall to 0 (55 instead of 65), an end at 205 instead of
            // 215, a second-track level of 0.5 instead of 0.52, and ContinuousEffect2 instead of
            // CurveEffect.
            28 -> ContinuousEffect2(haptics, HapticCurve(
                listOf(
                    listOf(
                        listOf(0f, 0f),
                        listOf(8f, .55f),
                        listOf(55f, 0f),
                        listOf(150f, .55f),
                        listOf(205f, 0f)
                    ),
                    listOf(
                        listOf(0f, .5f),
                        listOf(205f, .5f)
                    )
                ),
                listOf(
                    listOf(0f, .55f, .5f),
                    listOf(150f, .55f, .5f)
                )
            ), false)

            else -> ContinuousEffect2(haptics, HapticCurve(
                listOf(empty, empty),
                listOf(
                    listOf(10f, 1f, .306f),
                    listOf(155f, 1f, .163f),
                    listOf(601f, .997f, .303f),
                    listOf(750f, 1f, .153f)
                )
            ), false)
        }
    }
}
