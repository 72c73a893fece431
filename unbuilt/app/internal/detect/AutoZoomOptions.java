/*
 * Holds eleven immutable tuning values for automatic zoom, read through public final fields.
 * newBuilder returns a builder preloaded with defaults and with every field flagged in its
 * setFields bitmask, and build turns that builder into an instance. DEFAULT is the default set
 * with useConfidenceScore switched off. equals and hashCode cover all eleven fields, so two option
 * sets holding the same values compare equal and hash alike.
 */
package app.internal.detect;

public final class AutoZoomOptions {
  public static final AutoZoomOptions DEFAULT;
  public final int recentFramesContainingPredictedArea;
  public final float recentFramesIou;
  public final float maxCoverage;
  public final boolean useConfidenceScore;
  public final float lowerConfidenceScore;
  public final float higherConfidenceScore;
  public final long zoomIntervalInMillis;
  public final long resetIntervalInMillis;
  public final boolean enableZoomThreshold;
  public final float zoomInThreshold;
  public final float zoomOutThreshold;

  static {
    newBuilder().build();
    // Starts from the builder defaults and changes only useConfidenceScore, so DEFAULT differs
    // from newBuilder().build() in that one field.
    AutoZoomOptionsBuilder builder = newBuilder();
    builder.useConfidenceScore = false;
    // Keeps bit 0x10 raised alongside the override; newBuilder already sets it, so the mask ends
    // up unchanged.
    builder.setFields |= 0x10;
    DEFAULT = builder.build();
  }

  /**
   * Copies each argument into its field as given; no value is range-checked here.
   */
  public AutoZoomOptions(int recentFramesContainingPredictedArea, float recentFramesIou, float maxCoverage, boolean useConfidenceScore, float lowerConfidenceScore, float higherConfidenceScore, long zoomIntervalInMillis, long resetIntervalInMillis, boolean enableZoomThreshold, float zoomInThreshold, float zoomOutThreshold) {
    this.recentFramesContainingPredictedArea = recentFramesContainingPredictedArea;
    this.recentFramesIou = recentFramesIou;
    this.maxCoverage = maxCoverage;
    this.useConfidenceScore = useConfidenceScore;
    this.lowerConfidenceScore = lowerConfidenceScore;
    this.higherConfidenceScore = higherConfidenceScore;
    this.zoomIntervalInMillis = zoomIntervalInMillis;
    this.resetIntervalInMillis = resetIntervalInMillis;
    this.enableZoomThreshold = enableZoomThreshold;
    this.zoomInThreshold = zoomInThreshold;
    this.zoomOutThreshold = zoomOutThreshold;
  }

  public static AutoZoomOptionsBuilder newBuilder() {
    AutoZoomOptionsBuilder builder = new AutoZoomOptionsBuilder();
    // Each bit of setFields marks one builder field as set.
    short setFields = (short) (builder.setFields | 1);
    // Defaults are five recent frames, recentFramesIou 0.25, maxCoverage 0.8, confidence bounds
    // 0.5 and 0.8, a zoom interval of 1500 ms, a reset interval of 3000 ms, and zoom-in and
    // zoom-out thresholds of 0.1 and 0.05.
    builder.recentFramesContainingPredictedArea = 5;
    builder.recentFramesIou = 0.25f;
    builder.maxCoverage = 0.8f;
    builder.useConfidenceScore = true;
    builder.lowerConfidenceScore = 0.5f;
    builder.higherConfidenceScore = 0.8f;
    builder.zoomIntervalInMillis = 1500L;
    builder.resetIntervalInMillis = 3000L;
    builder.enableZoomThreshold = true;
    builder.zoomInThreshold = 0.1f;
    builder.zoomOutThreshold = 0.05f;
    // Adds bits 0x2 through 0x800 to bit 0x1 from above, so all twelve low bits are set and every
    // field counts as set.
    builder.setFields = (short) (setFields | 2 | 4 | 8 | 0x10 | 0x20 | 0x40 | 0x80 | 0x100 | 0x200 | 0x400 | 0x800);
    return builder;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof AutoZoomOptions)) {
      return false;
    }
    AutoZoomOptions other = (AutoZoomOptions) obj;
    // Floats compare by the bit pattern from floatToIntBits, so NaN equals NaN while 0.0f and
    // -0.0f are unequal, which keeps equals consistent with hashCode.
    return recentFramesContainingPredictedArea == other.recentFramesContainingPredictedArea && Float.floatToIntBits(recentFramesIou) == Float.floatToIntBits(other.recentFramesIou) && Float.floatToIntBits(maxCoverage) == Float.floatToIntBits(other.maxCoverage) && useConfidenceScore == other.useConfidenceScore && Float.floatToIntBits(lowerConfidenceScore) == Float.floatToIntBits(other.lowerConfidenceScore) && Float.floatToIntBits(higherConfidenceScore) == Float.floatToIntBits(other.higherConfidenceScore) && zoomIntervalInMillis == other.zoomIntervalInMillis && resetIntervalInMillis == other.resetIntervalInMillis && enableZoomThreshold == other.enableZoomThreshold && Float.floatToIntBits(zoomInThreshold) == Float.floatToIntBits(other.zoomInThreshold) && Float.floatToIntBits(zoomOutThreshold) == Float.floatToIntBits(other.zoomOutThreshold);
  }

  @Override
  public final int hashCode() {
    // Folds the fields in declaration order, applying XOR and then a multiply by 1000003 for each
    // one; booleans become 1231 or 1237, and the long intervals keep only their low 32 bits, so
    // 1500L contributes 1500.
    return ((((((((((0xd55c2b1b ^ recentFramesContainingPredictedArea) * 1000003 ^
            Float.floatToIntBits(recentFramesIou)) * 1000003 ^
            Float.floatToIntBits(maxCoverage)) * 1000003 ^
            (useConfidenceScore ? 1231 : 1237)) * 1000003 ^
            Float.floatToIntBits(lowerConfidenceScore)) * 1000003 ^
            Float.floatToIntBits(higherConfidenceScore)) * 1000003 ^
            (int) zoomIntervalInMillis) * 1000003 ^
            (int) resetIntervalInMillis) * 1000003 ^
            (enableZoomThreshold ? 1231 : 1237)) * 1000003 ^
            Float.floatToIntBits(zoomInThreshold)) * 1000003 ^
            Float.floatToIntBits(zoomOutThreshold);
  }

  @Override
  public final String toString() {
    // Lists every field by name, preceded by a fixed recentFramesToCheck=10 entry that no field
    // supplies.
    return "AutoZoomOptions{recentFramesToCheck=10, recentFramesContainingPredictedArea=" + recentFramesContainingPredictedArea + ", recentFramesIou=" + recentFramesIou + ", maxCoverage=" + maxCoverage + ", useConfidenceScore=" + useConfidenceScore + ", lowerConfidenceScore=" + lowerConfidenceScore + ", higherConfidenceScore=" + higherConfidenceScore + ", zoomIntervalInMillis=" + zoomIntervalInMillis + ", resetIntervalInMillis=" + resetIntervalInMillis + ", enableZoomThreshold=" + enableZoomThreshold + ", zoomInThreshold=" + zoomInThreshold + ", zoomOutThreshold=" + zoomOutThreshold + "}";
  }
}
