/*
 * Deferred call on a stored stream callback: kind 0 runs PlacementInteractor.c with it, and any
 * other kind runs PlacementInteractor.h. Nothing is passed at run time.
 */
package app.jalvato;

import co.ab180.jalvato.flutter.architecture.MethodStreamCallback;
import co.ab180.jalvato.flutter.module.PlacementInteractor;

public final class PlacementRunnable implements Runnable {

  public final int kind;
  public final MethodStreamCallback callback;

  public PlacementRunnable(MethodStreamCallback callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
    	PlacementInteractor.c(this.callback);
        break;
      default:
    	PlacementInteractor.h(this.callback);
    }
  }
}
