/*
 * One object serves as both success and failure callback, with kind picking the FetchInteractor
 * handler that receives the stored callback. Kinds 0 and 2 expect a String value; kind 1 and every
 * other kind expect a Throwable. A value of any other type fails the cast.
 */
package app.jalvato;

import co.ab180.jalvato.common.OnFailure;
import co.ab180.jalvato.common.OnSuccess;
import co.ab180.jalvato.flutter.architecture.MethodStreamCallback;
import co.ab180.jalvato.flutter.module.FetchInteractor;

public final class FetchCallbacks implements OnSuccess, OnFailure {

  public final int kind;
  public final MethodStreamCallback callback;

  public FetchCallbacks(MethodStreamCallback callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override
  public final void invoke(Object value) {
    switch (kind) {
      case 0: FetchInteractor.e(callback, (String) value);
        break;
      case 1: FetchInteractor.c(callback, (Throwable) value);
        break;
      case 2: FetchInteractor.b(callback, (String) value);
        break;
      default: FetchInteractor.d(callback, (Throwable) value);
    }
  }
}
