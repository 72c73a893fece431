/*
 * Returns the touch point for one pointer id of a TouchSource.
 */
package app.compat;

import app.model.TouchSource;

import android.graphics.PointF;

public interface PointSource {

  PointF getTouchPoint(TouchSource source, int pointerId);
}
