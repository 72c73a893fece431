package app.jalvato;

import co.ab180.jalvato.flutter.module.PlacementInteractor;

import java.util.Map;

import kotlin.jvm.functions.Function2;

import app.calls.CallContext;

/**
 * Binds an interactor to one of three placement handlers chosen by kind.
 */
public final class PlacementFunction2 implements Function2 {

  public final int kind;
  public final PlacementInteractor interactor;

  public PlacementFunction2(PlacementInteractor interactor, int i) {
    this.kind = i;
    this.interactor = interactor;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    int i = kind;
    PlacementInteractor interactor = this.interactor;
    switch (i) {
      case 0:
        return PlacementInteractor.f(interactor, (Map) obj, (CallContext) obj2);
      case 1:
        return PlacementInteractor.j(interactor, (Map) obj, (CallContext) obj2);
      // Any kind other than 0 or 1 goes here.
      default:
        return PlacementInteractor.k(interactor, (Map) obj, (CallContext) obj2);
    }
  }
}
