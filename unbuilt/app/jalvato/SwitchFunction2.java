/*
 * Kotlin two-argument function that passes the stored interactor, the arguments cast to Map and
 * the context cast to CallContext to SwitchInteractor.f for kind 0 or SwitchInteractor.i for any
 * other kind, returning that result.
 */
package app.jalvato;

import co.ab180.jalvato.flutter.module.SwitchInteractor;

import java.util.Map;

import kotlin.jvm.functions.Function2;

import app.calls.CallContext;

public final class SwitchFunction2 implements Function2 {

  public final int kind;
  public final SwitchInteractor interactor;

  public SwitchFunction2(SwitchInteractor interactor, int kind) {
    this.kind = kind;
    this.interactor = interactor;
  }

  @Override
  public final Object invoke(Object arguments, Object callContext) {
    switch (this.kind) {
      case 0:
        return SwitchInteractor.f(interactor, (Map) arguments, (CallContext) callContext);
      default:
        return SwitchInteractor.i(interactor, (Map) arguments, (CallContext) callContext);
    }
  }
}
