/*
 * Serves as a success or failure callback. It passes the stored interactor and stream callback,
 * together with the received value, to the PlacementInteractor handler that kind selects. Kinds 0,
 * 2 and 4 take a Throwable, kinds 1 and 3 a ClickResult, and any other kind a JalvatoTrackingLink.
 */
package app.jalvato;

import app.placement.ClickResult;

import co.ab180.jalvato.common.JalvatoTrackingLink;
import co.ab180.jalvato.common.OnFailure;
import co.ab180.jalvato.common.OnSuccess;
import co.ab180.jalvato.flutter.architecture.MethodStreamCallback;
import co.ab180.jalvato.flutter.module.PlacementInteractor;

public final class PlacementCallbacks implements OnSuccess, OnFailure {

  public final int kind;
  public final PlacementInteractor interactor;
  public final MethodStreamCallback callback;

  public PlacementCallbacks(PlacementInteractor interactor, MethodStreamCallback callback, int kind) {
    this.kind = kind;
    this.interactor = interactor;
    this.callback = callback;
  }

  /**
   * Because one invoke serves both interfaces, the value's runtime type must match the kind or the
   * cast throws.
   */
  @Override
  public final void invoke(Object value) {
    switch (kind) {
      case 0:
        PlacementInteractor.n(interactor, callback, (Throwable) value);
        break;
      case 1:
        PlacementInteractor.l(interactor, callback, (ClickResult) value);
        break;
      case 2:
        PlacementInteractor.e(interactor, callback, (Throwable) value);
        break;
      case 3:
        PlacementInteractor.m(interactor, callback, (ClickResult) value);
        break;
      case 4:
        PlacementInteractor.g(interactor, callback, (Throwable) value);
        break;
      default:
        PlacementInteractor.a(interactor, callback, (JalvatoTrackingLink) value);
        break;
    }
  }
}
