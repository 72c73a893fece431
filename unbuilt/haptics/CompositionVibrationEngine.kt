package haptics

import android.os.Build
import android.os.VibrationEffect
import vibration.VibrationHardware

@Suppress("DEPRECATION")
internal class CompositionVibrationEngine(private val engine: VibrationHardware):
  VibrationEngine(engine, VibrationEngine.ENGINE_MODE_COMPOSITION) {
  override fun playOneShot(intensity: Float, sharpness: Float) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    // Devices without the click primitive fall back to the base engine's one-shot.
    if (!engine.supports(VibrationEffect.Composition.PRIMITIVE_CLICK)) {
      super.playOneShot(intensity, sharpness)
      return
    }
    engine.vibrate(
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        VibrationEffect.startComposition().addPrimitive(
          when {
            // Sharpness is split into thirds: above 0.66 click, above 0.33 tick, otherwise low
            // tick.
            sharpness > 0.66f -> VibrationEffect.Composition.PRIMITIVE_CLICK
            sharpness > 0.33f -> VibrationEffect.Composition.PRIMITIVE_TICK
            else -> VibrationEffect.Composition.PRIMITIVE_LOW_TICK
          }, intensity
        ).compose()
      } else {
        // Below Tiramisu a 20 ms one-shot is used; for example intensity 0.5 gives amplitude 127.
        // The platform takes amplitudes 1 to 255, so zero or less gives the weakest, 1.
        val amp = (intensity * 255).toInt().coerceIn(1, 255)
        VibrationEffect.createOneShot(20L, amp)
      }
    )
  }
}
