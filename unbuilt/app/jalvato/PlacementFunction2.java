/*
 * Kotlin two-argument function that forwards the interactor, the arguments cast to Map and the
 * call context cast to CallContext to one of three PlacementInteractor methods. Kinds 0 and 1 pick
 * the first two; any other kind picks the third.
 */
package app.jalvato;

import co.ab180.jalvato.flutter.module.PlacementInteractor;

import java.util.Map;

import kotlin.jvm.functions.Function2;

import app.calls.CallContext;

public final class PlacementFunction2 implements Function2 {

  public final int kind;
  public final PlacementInteractor interactor;

  public PlacementFunction2(PlacementInteractor interactor, int kind) {
    this.kind = kind;
    this.interactor = interactor;
  }

  @Override
  public final Object invoke(Object arguments, Object callContext) {
    switch (kind) {
      case 0:
        return PlacementInteractor.f(interactor, (Map) arguments, (CallContext) callContext);
      case 1:
        return PlacementInteractor.j(interactor, (Map) arguments, (CallContext) callContext);
      default:
        return PlacementInteractor.k(interactor, (Map) arguments, (CallContext) callContext);
    }
  }
}
