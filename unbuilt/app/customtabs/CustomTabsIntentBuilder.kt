/*
 * Builds a Custom Tabs view intent, turns haptic patterns into platform vibration effects, and
 * backs a few small stateful helpers. Four untyped fields change meaning with the constructor that
 * filled them, and each method casts them back to the types it expects. So each method should only
 * be called on an instance built by the constructor that stored those types; otherwise the casts
 * throw. The intent path runs from the no-arg or session constructor into build(). The haptic path
 * runs from createVibration into buildPattern and then either the segment resampler or the
 * primitive composer.
 */
package app.customtabs

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.os.VibrationEffect
import android.text.TextUtils
import api34.Api34Options
import api36.Api36Options
import checks.Checks
import comparators.EventComparator
import compat.CompositionCompat
import envelope.Envelope
import hapticengine.CurveSampler
import hapticengine.HapticEngine
import hapticengine.WaveformBuilder
import hapticmodel.HapticEvent
import hapticmodel.HapticPattern
import hapticmodel.HapticSegment
import hapticmodel.SupportLevel
import holders.TaggedValue
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import keyvalue.BoundedKeyMap
import lifecycle.LifecycleState
import messaging.MessageChannel
import metadata.MetadataStore
import numeric.Numbers
import prefs.PreferenceSource
import shared.Tuple
import tabs.ColorParamsBuilder
import tabs.TabSession
import tasks.TaskRunnable
import vibrator.VibratorFacade
import workers.Workers

class CustomTabsIntentBuilder {
  /**
   * Depending on the constructor, options holds a MetadataStore, a PreferenceSource or
   * ActivityOptions, and intent holds a marked map reference, a preference key or a view Intent.
   * The other methods also use both fields for haptic, array and lifecycle state.
   */
  @JvmField var options: Any? = null
  @JvmField var session: Any? = null
  @JvmField var intent: Any? = null
  @JvmField var instantAppsEnabled = false

  /**
   * The map holds up to 8192 entries when largeLimit is set, otherwise 1024. It starts unmarked,
   * and a null session means no disk write is queued yet, which offerEvent relies on.
   */
  constructor(metadata: MetadataStore, largeLimit: Boolean) {
    this.options = metadata
    this.session = AtomicReference<Any?>(null)
    this.instantAppsEnabled = largeLimit
    val size = if (largeLimit) 8192 else 1024
    this.intent = AtomicMarkableReference<BoundedKeyMap>(BoundedKeyMap(size), false)
  }

  /**
   * The key must be non-empty, and the flag stays false so that getValue reads the preference
   * lazily on its first call.
   */
  constructor(activity: PreferenceSource, key: String) {
    this.options = requireNotNull(activity)
    Checks.checkNotEmpty(key)
    intent = key
  }

  constructor() {
    this.intent = Intent("android.intent.action.VIEW")
    this.session = ColorParamsBuilder()
    this.instantAppsEnabled = true
  }

  /**
   * A given session pins the intent to that session's package and stores its binder under the
   * SESSION extra, so build() keeps it rather than adding a null one.
   */
  constructor(colorSchemeParams: TabSession?) {
    val intent = Intent("android.intent.action.VIEW")
    this.intent = intent
    this.session = ColorParamsBuilder()
    this.instantAppsEnabled = true
    if (colorSchemeParams != null) {
      intent.setPackage(colorSchemeParams.componentName.getPackageName())
      val iBinder = colorSchemeParams.callback
      intent.putExtras(Bundle().apply { putBinder("android.support.customtabs.extra.SESSION", iBinder) })
    }
  }

  /**
   * Leaves every field null and the flag false.
   */
  constructor(tag: Int)

  /**
   * Returns a tuple tagged 27 holding the decorated intent and the options bundle, which is null
   * when no options exist below API 34.
   */
  fun build(): Tuple {
    val intent = (this.intent as Intent).also {
      // The SESSION extra is always present after this, with a null binder when no session was
      // supplied.
      if (!it.hasExtra("android.support.customtabs.extra.SESSION")) {
        val bundle = Bundle()
        bundle.putBinder("android.support.customtabs.extra.SESSION", null)
        it.putExtras(bundle)
      }
      it.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.instantAppsEnabled)
      it.putExtras(Bundle())
      it.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
    }

    val sdkVersion = Build.VERSION.SDK_INT
    val defaultLocales = LocaleList.getAdjustedDefault()
    // Takes the first adjusted default locale as a language tag, for example "en-US", or null when
    // the list is empty.
    val primaryLocaleTag = if (defaultLocales.size() > 0) defaultLocales[0].toLanguageTag() else null

    if (!TextUtils.isEmpty(primaryLocaleTag)) {
      val headers =
              if (intent.hasExtra("com.android.browser.headers")) {
                intent.getBundleExtra("com.android.browser.headers")!!
              }
             else {
                Bundle()
              }

      // An Accept-Language header already set by the caller wins, and the headers bundle is
      // written back only when it was changed.
      if (!headers.containsKey("Accept-Language")) {
        headers.putString("Accept-Language", primaryLocaleTag)
        intent.putExtra("com.android.browser.headers", headers)
      }
    }

    if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      if (options as ActivityOptions? == null) options = ActivityOptions.makeBasic()
      Api34Options.apply(options as ActivityOptions)
    }

    if (sdkVersion >= 36) {
      if (options as ActivityOptions? == null) options = ActivityOptions.makeBasic()
      // Background interaction stays enabled unless the intent carries the disable flag set to
      // true.
      val backgroundInteraction = !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false)
      Api36Options.setBackgroundInteraction(options as ActivityOptions, backgroundInteraction)
    }

    val optionsBundle =
            (options as ActivityOptions?)?.toBundle()
    return Tuple(27, intent, optionsBundle)
  }

  /**
   * Samples the intensity and sharpness curves over the events at the engine's time step, then
   * merges each sample set back into its envelope. Requires intent to hold a HapticEngine.
   */
  fun buildPattern(hapticPattern: HapticPattern): TaggedValue {
    val timeStep = (intent as HapticEngine).timeStep()
    val k1Segments = Envelope(hapticPattern.curves.intensity)
    val k2Segments = Envelope(hapticPattern.curves.sharpness)
    val sampler = CurveSampler(timeStep)

    val l1Values = sampler.sample(hapticPattern.events, k1Segments, true)
    val l2Values = sampler.sample(hapticPattern.events, k2Segments, false)

    k1Segments.merge(l1Values)
    k2Segments.merge(l2Values)

    val pn = io.flutter.plugins.googlemaps.p_2(k1Segments, k2Segments)
    return TaggedValue(25, pn)
  }

  /**
   * Patterns whose intensity curve has no positive point take the primitive route when the flag is
   * set. Everything else goes through buildPattern and one of three outputs chosen by SDK and
   * device support.
   */
  fun createVibration(hapticPattern: HapticPattern): VibrationEffect? {
    val capabilities = session as VibratorFacade
    // Events without any positive intensity curve point are played as primitives or waveforms
    if (instantAppsEnabled &&
            hapticPattern.events.isNotEmpty() &&
            hapticPattern.curves.intensity.none { it.value > 0f }
    ) {
      return createRecognizedVibration(hapticPattern, hapticPattern.events, capabilities)
    }
    val pattern = buildPattern(hapticPattern)
    // On API 36+, a device with envelope support at standard level or better gets the rendered
    // envelope directly.
    if (Build.VERSION.SDK_INT >= 36 && (capabilities.engine as HapticEngine).hasEnvelopeSupport() &&
            (capabilities.supportLevel as SupportLevel) >= SupportLevel.STANDARD_SUPPORT
    ) {
      return capabilities.envelopeEffect(pattern.render())
    }
    // Otherwise the events are resampled into fixed-length segments, which play as a segment
    // effect in rich mode or as a waveform.
    @Suppress("UNCHECKED_CAST")
    val segments = createHapticChoreography(
            (pattern.value as io.flutter.plugins.googlemaps.p_2).b as ArrayList<HapticEvent>
    )
    if (capabilities.isRichMode()) {
      return VibratorFacade.segmentEffect(segments)
    }
    return capabilities.waveformEffect(segments)
  }

  /**
   * Cuts the event timeline into 76 ms segments, each carrying the time-weighted mean of linearly
   * interpolated intensity and sharpness. Take events at 0 ms (intensity 0) and 100 ms (intensity
   * 1). The first segment spans 0 to 76 with intensity (0 + 0.76) / 2 = 0.38. The second spans 76
   * to 100, lasts 24 ms, and has intensity (0.76 + 1) / 2 = 0.88.
   */
  private fun createHapticChoreography(events: ArrayList<HapticEvent>): ArrayList<HapticSegment> {
    val segments = ArrayList<HapticSegment>()
    val stepMillis = 76L // ~13 segments per second
    // Events are taken to be in time order, since the last one fixes the length. An empty list
    // yields no segments.
    val totalMillis = if (events.isEmpty()) 0L
                      else events.last().time
    var lastMatchedIndex = -1

    var nowMillis = 0L
    while (nowMillis < totalMillis) {
      val nextMillis = Math.min(stepMillis + nowMillis, totalMillis)
      // The final segment may be shorter than the step, and the floor of 1 keeps the divisor below
      // positive.
      val durationMillis =
              Math.max(1L, nextMillis - nowMillis)
      var attackSum = 0f
      var edgeSum = 0f

      var tMillis = nowMillis
      // Splits the segment at event times, so each piece lies between two neighbouring events and
      // can be interpolated linearly.
      while (tMillis < nextMillis) {
        var futureIndex = lastMatchedIndex + 1
        // Moves lastMatchedIndex past every event at or before tMillis. The index carries over
        // between segments, so each event is passed only once.
        while (futureIndex < events.size &&
                events[futureIndex].time <= tMillis
        ) {
          lastMatchedIndex = futureIndex
          futureIndex++
        }

        // Advance to the next event time or the end of the segment
        val startMillis = tMillis
        tMillis =
                if (lastMatchedIndex < 0) {
                  // Before the first event the piece ends at that event's time and holds its
                  // values. After the last event it runs to the segment end and holds the last
                  // values.
                  Math.min(nextMillis, events.first().time)
                } else if (lastMatchedIndex >= events.lastIndex) {
                  nextMillis
                } else {
                  Math.min(nextMillis, events[futureIndex].time)
                }

        val subMillis = tMillis - startMillis
        if (subMillis > 0L) {
          // Average intensity and sharpness over the sub-interval
          val stateAt: Pair<Float, Float> =
                  if (lastMatchedIndex < 0) {
                    val first = events.first()
                    Pair(first.intensity, first.sharpness)
                  } else if (lastMatchedIndex >= events.lastIndex) {
                    val last = events.last()
                    Pair(last.intensity, last.sharpness)
                  } else {
                    val previousEvent = events[lastMatchedIndex]
                    val nextEvent = events[futureIndex]
                    val gap = nextEvent.time - previousEvent.time

                    // Events sharing a timestamp leave no gap to divide by, so the earlier event's
                    // values are used.
                    if (gap <= 0L)
                            Pair(previousEvent.intensity, previousEvent.sharpness)
                    else {
                      val gapMillis = gap.toFloat()
                      val previousProgress =
                              (startMillis - previousEvent.time) / gapMillis
                      val nextProgress = (tMillis - previousEvent.time) / gapMillis
                      val intensityDelta = nextEvent.intensity - previousEvent.intensity
                      val sharpnessDelta = nextEvent.sharpness - previousEvent.sharpness
                      // For a linear ramp, the mean of the two end values equals the mean over the
                      // whole piece.
                      Pair(
                              (intensityDelta * previousProgress + previousEvent.intensity +
                                      (intensityDelta * nextProgress + previousEvent.intensity)) / 2f,
                              (previousProgress * sharpnessDelta + previousEvent.sharpness +
                                      (sharpnessDelta * nextProgress + previousEvent.sharpness)) / 2f
                      )
                    }
                  }

          val subDuration = subMillis.toFloat()
          // Weighting by sub-duration makes the segment value a time-weighted mean once it is
          // divided by durationMillis.
          edgeSum += stateAt.second * subDuration
          attackSum = stateAt.first * subDuration + attackSum
        }
      }

      // Values are clamped to 0..1 in case event values fall outside that range.
      segments.add(
              HapticSegment(
                      Numbers.clamp(
                              attackSum / durationMillis.toFloat(),
                              0f,
                              1f
                      ),
                      Numbers.clamp(
                              edgeSum / durationMillis.toFloat(),
                              0f,
                              1f
                      ),
                      durationMillis
              )
      )
      nowMillis = nextMillis
    }

    return segments
  }

  /**
   * Tries a composition of primitives on API 30+ first, then an adapted envelope effect, then a
   * plain waveform. Returns null when the waveform builder returns null.
   */
  private fun createRecognizedVibration(
    hapticPattern: HapticPattern,
    events: ArrayList<HapticEvent>,
    capabilities: VibratorFacade
  ): VibrationEffect? {
    val engine = intent as HapticEngine
    var effect: VibrationEffect? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // Sorting lets each primitive's pause be derived from the previous event's time.
      val sortedEvents = events.sortedWith(EventComparator(13))
      if (sortedEvents.isNotEmpty()) {
        // Sharp events map to click, medium ones to tick, soft ones to low tick
        val primitiveIds = sortedEvents.map {
          val sharpness = it.sharpness
          if (sharpness > 0.66f) VibrationEffect.Composition.PRIMITIVE_CLICK
          else if (!(sharpness > 0.33f) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) VibrationEffect.Composition.PRIMITIVE_LOW_TICK
          else VibrationEffect.Composition.PRIMITIVE_TICK
        }
        // The composition is used only if the device supports every distinct primitive; otherwise
        // the code falls through to the later routes.
        if (primitiveIds.distinct().all { engine.isPrimitiveSupported(it) }) {
          val compositionBuilder = VibrationEffect.startComposition()
          var previousOffset = 0L

          for (event in sortedEvents) {
            // The pause is the gap since the previous event, with the first measured from 0.
            // Events at 50 and 120 ms give pauses of 50 and 70, and negative gaps become 0.
            val pauseMillis = (event.time - previousOffset).toInt()
            val sharpness = event.sharpness
            // Sharpness above 0.66 maps to click and above 0.33 to tick. Lower values map to low
            // tick on API 33+ and to tick below that, matching the support check above.
            CompositionCompat.addPrimitive(
                    compositionBuilder,
                    if (sharpness > 0.66f) VibrationEffect.Composition.PRIMITIVE_CLICK
                    else if (sharpness > 0.33f || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) VibrationEffect.Composition.PRIMITIVE_TICK
                    else VibrationEffect.Composition.PRIMITIVE_LOW_TICK,
                    Numbers.clamp(event.intensity, 0f, 1f),
                    if (pauseMillis < 0) 0 else pauseMillis
            )
            previousOffset = event.time
          }

          effect = compositionBuilder.compose()
        }
      }
    }
    if (effect != null) {
      return effect
    }

    // Because && binds tighter than ||, rich mode alone is enough to take this route on any SDK.
    if (Build.VERSION.SDK_INT >= 36 && (capabilities.engine as HapticEngine).hasEnvelopeSupport() &&
            (capabilities.supportLevel as SupportLevel) >= SupportLevel.STANDARD_SUPPORT || capabilities.isRichMode()
    ) {
      return capabilities.adaptedEffect(buildPattern(hapticPattern).render())
    }
    // Fall back to a plain waveform
    val oneShotEvents = (capabilities.waveformBuilder as WaveformBuilder).build(events) ?: return null
    return io.sentry.android.replay.screenshot.f_2.hapticPattern(oneShotEvents)
  }

  /**
   * The flag marks the cache as loaded, so only the first call reads preferences. Later calls
   * return the cached value, even when it is null.
   */
  fun getValue(): String? {
    if (!instantAppsEnabled) {
      instantAppsEnabled = true
      session = (options as PreferenceSource).preferences().getString(intent as String, null)
    }
    return session as String?
  }

  /**
   * The write is applied asynchronously, while the in-memory value updates at once.
   */
  fun setValue(value: String?) {
    val editor = (options as PreferenceSource).preferences().edit()
    editor.putString(intent as String, value)
    editor.apply()
    session = value
  }

  /**
   * Compares the positive/non-positive state of each count in intent with the previous states in
   * session, and writes 1 (gained), 2 (lost) or 0 into options. Counts [0, 3] against previous
   * [true, false] give [2, 1].
   */
  fun getChangedStates(): IntArray? {
    synchronized(this) {
      if (instantAppsEnabled) {
        val counts = intent as LongArray
        // 1 when a slot gained a positive count, 2 when it lost it, 0 when unchanged
        for (i in counts.indices) {
          val newState = counts[i] > 0L
          val oldState = (session as BooleanArray)[i]
          if (newState != oldState) {
            (options as IntArray)[i] = if (newState) 1 else 2
          } else {
            (options as IntArray)[i] = 0
          }
          (session as BooleanArray)[i] = newState
        }
        // Clearing the flag makes later calls return null until the flag is set again. The clone
        // keeps callers from changing the shared buffer.
        instantAppsEnabled = false
        return (options as IntArray).clone()
      }
    }
    return null
  }

  /**
   * Does nothing when neither the target nor the visibility flag changed, and only stores the flag
   * when both states are null. Ordinal 1 becomes RESUMED when visible and INACTIVE otherwise, so
   * it sends "AppLifecycleState.resumed" or "AppLifecycleState.inactive".
   */
  fun setLifecycleState(
    target: LifecycleState?,
    shouldCheckVisibility: Boolean
  ) {
    if (intent !== target || shouldCheckVisibility != instantAppsEnabled) {
      if (target == null && intent == null) {
        instantAppsEnabled = shouldCheckVisibility
        return
      }

      val newState =
              when (target!!.ordinal) {
                0 -> target
                1 ->
                        if (shouldCheckVisibility) LifecycleState.RESUMED else LifecycleState.INACTIVE
                2, 3, 4 -> target
                else -> null
              }
      intent = target
      instantAppsEnabled = shouldCheckVisibility

      // A message is sent only when the resulting state differs from the last one sent, which is
      // kept in session.
      if (newState !== session) {
        val stateName = newState!!.name.lowercase()
        (options as MessageChannel).send(
                "AppLifecycleState." + stateName,
                null
        )
        session = newState
      }
    }
  }

  /**
   * Returns false when the bounded map rejects the entry. On success it marks the reference as
   * changed and queues at most one disk-write task.
   */
  fun offerEvent(
    sender: String,
    event: String
  ): Boolean {
    synchronized(this) {
      @Suppress("UNCHECKED_CAST")
      if (!(intent as AtomicMarkableReference<BoundedKeyMap>).getReference()
                      .put(sender, event)
      ) return false
      @Suppress("UNCHECKED_CAST")
      val markedReference = (intent as AtomicMarkableReference<BoundedKeyMap>)
      markedReference.set(markedReference.getReference(), true)
    }
    val send = TaskRunnable(2, this)

    @Suppress("UNCHECKED_CAST")
    val atomicReference = (session as AtomicReference<Any?>)
    // Submit a write only when none is queued yet
    if (atomicReference.compareAndSet(null, send)) {
      ((options as MetadataStore).workers as Workers).diskWriter.submit(send)
    }
    return true
  }
}
