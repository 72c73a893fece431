package app.back;

import app.hashing.HashHelper;

/**
 * Immutable snapshot of one back-gesture event; equality covers all five fields.
 */
public final class NavigationEvent {
  /** The X position of the touch associated with this event. */
  public final float touchX;

  /** The Y position of the touch associated with this event. */
  public final float touchY;

  /** The progress of the current swipe gesture. */
  public final float progress;

  /** The edge from where the swipe gesture was started. */
  public final int swipeEdge;

  /** The time of the motion event in milliseconds. */
  public final long frameTimeMillis;

  /**
   * Constructs a {@code NavigationEvent} with the specified parameters.
   *
   * @param swipeEdge the edge from which the swipe gesture started
   * @param progress the progress of the swipe gesture
   * @param touchX the X position of the touch event
   * @param touchY the Y position of the touch event
   * @param frameTimeMillis the timestamp of the event in milliseconds
   */
  public NavigationEvent(
    int swipeEdge,
    float progress,
    float touchX,
    float touchY,
    long frameTimeMillis) {
    this.swipeEdge = swipeEdge;
    this.progress = progress;
    this.touchX = touchX;
    this.touchY = touchY;
    this.frameTimeMillis = frameTimeMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NavigationEvent that = (NavigationEvent) o;

    // Float fields use Float.compare, as Float.hashCode does, so NaN equals itself and 0.0 and
    // -0.0 differ; equal objects hash alike.
    if (Float.compare(that.touchX, touchX) != 0) return false;
    if (Float.compare(that.touchY, touchY) != 0) return false;
    if (Float.compare(that.progress, progress) != 0) return false;
    if (swipeEdge != that.swipeEdge) return false;
    return frameTimeMillis == that.frameTimeMillis;
  }

  @Override
  public int hashCode() {
    int result = Float.hashCode(touchX);
    result = 31 * result + Float.hashCode(touchY);
    result = 31 * result + Float.hashCode(progress);
    // swipeEdge is mixed through the helper, and the long's hash is then added, not multiplied in.
    result = HashHelper.combine(swipeEdge, 31 * result, 31);
    return Long.hashCode(frameTimeMillis) + result;
  }

  @Override
  public String toString() {
    return "NavigationEvent(touchX="
      + touchX
      + ", touchY="
      + touchY
      + ", progress="
      + progress
      + ", swipeEdge="
      + swipeEdge
      + ", frameTimeMillis="
      + frameTimeMillis
      + ')';
  }
}
