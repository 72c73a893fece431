/*
 * Defers resolving a value from a RequestHolder: kind 0 resolves from the holder's settings, and
 * any other kind from the whole holder. Nothing is cached, so each invoke resolves again.
 */
package app.compat;

import app.camera.RequestHolder;

import app.config.SettingsResolver;
import app.fallback.FallbackResolver;

import app.functions.ValueSupplier;

public final class SettingsInvoker implements ValueSupplier {

  public final int kind;
  public final RequestHolder holder;

  public SettingsInvoker(RequestHolder holder, int kind) {
    this.kind = kind;
    this.holder = holder;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        return SettingsResolver.resolve(this.holder.settings);
      default:
        return FallbackResolver.resolve(this.holder);
    }
  }
}
