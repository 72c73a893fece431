/*
 * Drives a vibrator in one of two modes, fixed at construction. The mode decides the concrete
 * types behind the untyped converter, pendingTask and stopTask fields, so each branch casts them.
 * Composition mode streams with a coroutine that sends a 100 ms effect every 100 ms. Waveform mode
 * streams with a main-thread Handler that reposts a runnable, which fires one pulse and schedules
 * the next. Repeated start calls only update the volatile intensity and sharpness that the running
 * loop reads, and stop clears the shared playing flag that ends either loop.
 */
package haptics

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import composition.CompositionConverter
import control.VibrationController
import control.VibrationPoint
import control.VibrationSegment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import vibration.VibrationHardware
import vibration.WaveformConverter
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.roundToLong

/** Vibration engine for generating haptic feedback from transient/continuous schedules. */
@Suppress("DEPRECATION")
internal open class VibrationEngine(
  private val engine: VibrationHardware,
  private val mode: Int,
) : VibrationController {
  companion object {
    internal const val ENGINE_MODE_COMPOSITION = 0
    internal const val ENGINE_MODE_WAVEFORM = 1
  }

  /**
   * In waveform mode the pulse lasts at least 1 ms and the cap is at least 150 ms: a base duration
   * of 0 gives 1 and 150, and a base duration of 200 gives 200 and 200.
   */
  private val converter: Any =
    if (mode == ENGINE_MODE_WAVEFORM) {
      val pulseDur = max(1L, engine.baseDuration())
      WaveformConverter(pulseDuration = pulseDur, maxDuration = max(pulseDur, 150L))
    } else {
      CompositionConverter(engine)
    }

  private val playing = AtomicBoolean(false)

  // Main-thread handler in waveform mode; the running repeat job in composition mode.
  private var pendingTask: Any? = when (mode) {
    ENGINE_MODE_WAVEFORM -> Handler(Looper.getMainLooper())
    else -> null
  }

  // Repeating pulse runnable in waveform mode; the coroutine scope in composition mode.
  private val stopTask: Any = when (mode) {
    ENGINE_MODE_WAVEFORM -> Runnable { scheduleRepeat() }
    else -> CoroutineScope(Dispatchers.Default)
  }

  /**
   * Runs on the main looper and reposts itself after the pulse plus a pause, so it keeps firing
   * until stop clears playing or removes the callback; sharpness 0.5 gives a 90 ms pause.
   */
  private fun scheduleRepeat() {
    if (playing.get() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val duration = (converter as WaveformConverter).pulseDuration(intensity, (converter as WaveformConverter).maxDuration)
      // Pause between pulses shrinks from 150 ms to 30 ms as sharpness rises.
      val pause = (150L - 120L * sharpness.coerceIn(0f, 1f)).roundToLong()
      engine.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
      (pendingTask as Handler).postDelayed(stopTask as Runnable, duration + pause)
    }
  }

  /**
   * Written by callers of start and read by the repeat loop on another thread, hence volatile.
   */
  @field:Volatile private var intensity = 0f
  @field:Volatile private var sharpness = 0f

  override val isPlaying: Boolean
    get() = when (mode) {
      ENGINE_MODE_COMPOSITION -> playing.get()
      else -> playing.get()
    }

  /** Starts (or updates) a streaming vibration with the provided [intensity] and [sharpness]. */
  override fun start(intensity: Float, sharpness: Float) {
    when (mode) {
      ENGINE_MODE_COMPOSITION -> {
        val clampedIntensity = intensity.coerceIn(0f, 1f)
        this.intensity = clampedIntensity
        this.sharpness = sharpness.coerceIn(0f, 1f)
        // Only the first start launches a loop; later calls only change the fields the loop
        // rereads every 100 ms.
        if (!this.playing.get()) {
          this.playing.set(true)
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (pendingTask as Job?)?.cancel()
            pendingTask = (stopTask as CoroutineScope).launch {
              try {
                while (playing.get() && isActive) {
                  (converter as CompositionConverter).toEffect(listOf(VibrationPoint(this@VibrationEngine.intensity, this@VibrationEngine.sharpness, 100L)))?.let {
                    engine.vibrate(it)
                  }
                  delay(100)
                }
              } finally {
                // A replaced job ends while playing is still true, so only a loop stopped by stop
                // cancels the device.
                if (!playing.get()) {
                  engine.cancel()
                }
              }
            }
          }
        }
      }

      else -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          val clampedIntensity = intensity.coerceIn(0f, 1f)
          // A zero or negative intensity ends streaming instead of starting it.
          if (clampedIntensity <= 0f) {
            stop()
            return
          }
          this.intensity = clampedIntensity
          this.sharpness = sharpness.coerceIn(0f, 1f)
          // getAndSet lets exactly one caller begin the repeat chain, so concurrent starts cannot
          // post it twice.
          val wasPlaying = playing.getAndSet(true)
          if (!wasPlaying) {
            scheduleRepeat()
          }
        }
      }
    }
  }

  /** Plays a one-shot effect with the specified [intensity] and [sharpness]. */
  override fun playOneShot(intensity: Float, sharpness: Float) {
    when (mode) {
      ENGINE_MODE_COMPOSITION -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          (converter as CompositionConverter).toEffect(listOf(VibrationPoint(intensity, sharpness, 100L)))?.let {
            engine.vibrate(it)
          }
        }
      }

      else -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          val segment = VibrationSegment(intensity, sharpness, 0L)
          val timings = (converter as WaveformConverter).toTimings(listOf(segment))
          if (timings != null) {
            // A repeat index of -1 plays the timings once.
            engine.vibrate(VibrationEffect.createWaveform(timings, -1))
          }
        }
      }
    }
  }

  /** Stops any active streaming vibration. */
  override fun stop() {
    when (mode) {
      ENGINE_MODE_COMPOSITION -> {
        // compareAndSet makes stop do nothing when idle and lets only one concurrent caller do the
        // cancelling.
        if (playing.compareAndSet(true, false)) {
          (pendingTask as Job?)?.cancel()
          engine.cancel()
        }
      }

      else -> {
        if (playing.compareAndSet(true, false)) {
          (pendingTask as Handler).removeCallbacks(stopTask as Runnable)
          intensity = 0f
          sharpness = 0f
          engine.cancel()
        }
      }
    }
  }

}
