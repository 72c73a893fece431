/*
 * Static helpers that create the two vibration envelope builders, add control points to them, set
 * a waveform's starting frequency, and set short critical text on a notification builder. Each
 * forwards its arguments to one builder call; the default helpers supply fixed values instead.
 */
package app.back;

import android.app.Notification;
import android.os.VibrationEffect;

public abstract class VibrationCompat {

  public static VibrationEffect.BasicEnvelopeBuilder newBasicEnvelopeBuilder() {
    return new VibrationEffect.BasicEnvelopeBuilder();
  }

  public static VibrationEffect.WaveformEnvelopeBuilder newWaveformEnvelopeBuilder() {
    return new VibrationEffect.WaveformEnvelopeBuilder();
  }

  public static void setShortCriticalText(Notification.Builder builder, String text) {
    builder.setShortCriticalText(text);
  }

  /**
   * Adds one point with the fixed arguments 0.0, 1.0 and 1 ms, in the order addControlPoint takes
   * them.
   */
  public static void addDefaultControlPoint(VibrationEffect.BasicEnvelopeBuilder builder) {
    builder.addControlPoint(0.0F, 1.0F, 1L);
  }

  public static void addControlPoint(VibrationEffect.BasicEnvelopeBuilder builder, float amplitude, float frequencyHz, long timeMillis) {
    builder.addControlPoint(amplitude, frequencyHz, timeMillis);
  }

  /**
   * Same fixed point as addDefaultControlPoint, added to the waveform builder.
   */
  public static void addDefaultWaveformControlPoint(VibrationEffect.WaveformEnvelopeBuilder builder) {
    builder.addControlPoint(0.0F, 1.0F, 1L);
  }

  public static void setInitialFrequencyHz(VibrationEffect.WaveformEnvelopeBuilder builder, float frequencyHz) {
    builder.setInitialFrequencyHz(frequencyHz);
  }

  public static void addWaveformControlPoint(VibrationEffect.WaveformEnvelopeBuilder builder, float amplitude, float frequencyHz, long timeMillis) {
    builder.addControlPoint(amplitude, frequencyHz, timeMillis);
  }
}
