/*
 * Shared defaults: a 320 by 240 preview size and a Flags built from false.
 */
package app.compat;

import android.util.Size;

import app.flags.Flags;

public abstract class DefaultConstants {

  public static final Size DEFAULT_PREVIEW_SIZE = new Size(320, 240);
  public static final Flags DEFAULT_OPTIONS = new Flags(false);
}
