/*
 * Defers a call with a stored error: run passes the callback and the Throwable captured at
 * construction to one of three PlacementInteractor methods, with kinds other than 0 and 1 going to
 * the last. Both values are fixed once built.
 */
package app.jalvato;

import co.ab180.jalvato.flutter.architecture.MethodStreamCallback;
import co.ab180.jalvato.flutter.module.PlacementInteractor;

public final class PlacementErrorRunnable implements Runnable {

  public final int kind;
  public final MethodStreamCallback callback;
  public final Throwable error;

  public PlacementErrorRunnable(MethodStreamCallback callback, Throwable error, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.error = error;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
    	  PlacementInteractor.b(callback, error);
        break;
      case 1:
    	  PlacementInteractor.p(callback, error);
        break;
      default:
    	  PlacementInteractor.o(callback, error);
        break;
    }
  }
}
