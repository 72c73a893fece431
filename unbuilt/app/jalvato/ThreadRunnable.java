/*
 * Kind 0 hands the wrapped runnable to PlacementInteractor.d. Any other kind sets the current
 * thread to priority -3, more favorable than the default 0, then runs the runnable on that thread
 * without restoring the priority.
 */
package app.jalvato;

import co.ab180.jalvato.flutter.module.PlacementInteractor;

public final class ThreadRunnable implements Runnable {

  public final int kind;
  public final Runnable runnable;

  public ThreadRunnable(int kind, Runnable runnable) {
    this.kind = kind;
    this.runnable = runnable;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        PlacementInteractor.d(runnable);
        break;
      default:
        android.os.Process.setThreadPriority(-3);
        runnable.run();
    }
  }
}
