/*
 * Routes a call with a Map of arguments and a CallContext to one of the static interactor methods,
 * chosen by the kind fixed at construction. One class covers all 30 targets, with the number alone
 * telling instances apart. The chosen method's result is returned unchanged.
 */
package app.jalvato;

import co.ab180.jalvato.flutter.module.EventInteractor;
import co.ab180.jalvato.flutter.module.FetchInteractor;
import co.ab180.jalvato.flutter.module.RegisterInteractor;
import co.ab180.jalvato.flutter.module.SwitchInteractor;
import co.ab180.jalvato.flutter.module.WebInterfaceInteractor;

import java.util.Map;

import kotlin.jvm.functions.Function2;

import app.calls.CallContext;

public final class InteractorDispatch2 implements Function2 {

  public final int kind;

  public InteractorDispatch2(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke(Object arguments, Object callContext) {
    // Both casts run before the switch, so arguments of the wrong type throw ClassCastException
    // whatever the kind.
    Map map = (Map) arguments;
    CallContext context = (CallContext) callContext;

    // Kind 0 goes to the event interactor, 1 and 2 to fetch, 3 to 19 to register, and 20 to 28 to
    // switch. Every other value, including 29 and negatives such as -1, falls to the web interface
    // method.
    switch (kind) {
      case 0: return EventInteractor.a(map, context);
      case 1: return FetchInteractor.f(map, context);
      case 2: return FetchInteractor.a(map, context);
      case 3: return RegisterInteractor.m(map, context);
      case 4: return RegisterInteractor.j(map, context);
      case 5: return RegisterInteractor.l(map, context);
      case 6: return RegisterInteractor.g(map, context);
      case 7: return RegisterInteractor.a(map, context);
      case 8: return RegisterInteractor.d(map, context);
      case 9: return RegisterInteractor.n(map, context);
      case 10: return RegisterInteractor.f(map, context);
      case 11: return RegisterInteractor.i(map, context);
      case 12: return RegisterInteractor.q(map, context);
      case 13: return RegisterInteractor.k(map, context);
      case 14: return RegisterInteractor.p(map, context);
      case 15: return RegisterInteractor.h(map, context);
      case 16: return RegisterInteractor.c(map, context);
      case 17: return RegisterInteractor.e(map, context);
      case 18: return RegisterInteractor.o(map, context);
      case 19: return RegisterInteractor.b(map, context);
      case 20: return SwitchInteractor.c(map, context);
      case 21: return SwitchInteractor.j(map, context);
      case 22: return SwitchInteractor.e(map, context);
      case 23: return SwitchInteractor.a(map, context);
      case 24: return SwitchInteractor.b(map, context);
      case 25: return SwitchInteractor.h(map, context);
      case 26: return SwitchInteractor.g(map, context);
      case 27: return SwitchInteractor.d(map, context);
      case 28: return SwitchInteractor.k(map, context);
      default: return WebInterfaceInteractor.a(map, context);
    }
  }
}
