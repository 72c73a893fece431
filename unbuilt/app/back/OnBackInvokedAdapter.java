/*
 * Platform back callback routed by kind: 0 removes the BackCompatCallback target, 1 calls
 * FlutterActivity.onBackPressed, 2 calls ActionTarget.handleOnBackPressed, and any other value
 * runs target as a Runnable. The target must match its kind's cast.
 */
package app.back;

import android.window.OnBackInvokedCallback;

import io.flutter.embedding.android.FlutterActivity;

import app.action.ActionTarget;

public final class OnBackInvokedAdapter implements OnBackInvokedCallback {
  public final int kind;
  public final Object target;

  public OnBackInvokedAdapter(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

	@Override
	public final void onBackInvoked() {
		switch (kind) {
      case 0: ((BackCompatCallback)target).remove();
        break;
      case 1: ((FlutterActivity)target).onBackPressed();
        break;
      case 2: ((ActionTarget)target).handleOnBackPressed();
        break;
      default: ((Runnable)target).run();
		}
	}
}
