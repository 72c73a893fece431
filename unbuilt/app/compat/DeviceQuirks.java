/*
 * Bundles the settings with two camera size quirks. The quirks are looked up once in the
 * constructor through QuirkLoader, so the quirk fields stay fixed for the object's lifetime.
 */
package app.compat;

import androidx.camera.camera2.compat.quirk.ExcludedSupportedSizesQuirk;
import androidx.camera.camera2.compat.quirk.ExtraSupportedOutputSizeQuirk;

import app.config.Settings;

import app.quirks.QuirkLoader;

public final class DeviceQuirks {

  public final Settings settings;
  public final ExcludedSupportedSizesQuirk excludedSizesQuirk;
  public final ExtraSupportedOutputSizeQuirk extraOutputSizeQuirk;

  public DeviceQuirks(Settings settings) {
    this.settings = settings;
    this.excludedSizesQuirk = (ExcludedSupportedSizesQuirk) QuirkLoader.get(ExcludedSupportedSizesQuirk.class);
    this.extraOutputSizeQuirk = (ExtraSupportedOutputSizeQuirk) QuirkLoader.get(ExtraSupportedOutputSizeQuirk.class);
  }
}
