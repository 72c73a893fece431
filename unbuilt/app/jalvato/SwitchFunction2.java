package app.jalvato;

import co.ab180.jalvato.flutter.module.SwitchInteractor;

import java.util.Map;

import kotlin.jvm.functions.Function2;

import app.calls.CallContext;

/**
 * Binds a switch interactor; kind 0 picks the first handler, any other the second.
 */
public final class SwitchFunction2 implements Function2 {

  public final int kind;
  public final SwitchInteractor interactor;

  public SwitchFunction2(SwitchInteractor interactor, int i) {
    this.kind = i;
    this.interactor = interactor;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    switch (this.kind) {
      case 0:
        return SwitchInteractor.f(interactor, (Map) obj, (CallContext) obj2);
      default:
        return SwitchInteractor.i(interactor, (Map) obj, (CallContext) obj2);
    }
  }
}
