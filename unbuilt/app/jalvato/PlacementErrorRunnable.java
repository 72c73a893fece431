package app.jalvato;

import co.ab180.jalvato.flutter.architecture.MethodStreamCallback;
import co.ab180.jalvato.flutter.module.PlacementInteractor;

/**
 * Delivers a captured error to the callback on whichever thread runs it.
 */
public final class PlacementErrorRunnable implements Runnable {

  public final int kind;
  public final MethodStreamCallback callback;
  public final Throwable error;

  public PlacementErrorRunnable(MethodStreamCallback methodStreamCallback, Throwable th, int i) {
    this.kind = i;
    this.callback = methodStreamCallback;
    this.error = th;
  }

  @Override
  public final void run() {
    int i = kind;
    Throwable th = this.error;
    MethodStreamCallback callback = this.callback;
    // Kind 0 and 1 pick specific handlers; any other value uses the last.
    switch (i) {
      case 0:
    	  PlacementInteractor.b(callback, th);
        break;
      case 1:
    	  PlacementInteractor.p(callback, th);
        break;
      default:
    	  PlacementInteractor.o(callback, th);
        break;
    }
  }
}
