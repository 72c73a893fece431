/*
 * Registers a back callback with a platform dispatcher when enabled and unregisters it when
 * disabled, tracking the state in registered so neither call happens twice in a row. On exactly
 * API 33 the callback is an OnBackInvokedAdapter whose invocation removes this handler; other
 * versions use a BackCallbackAdapter.
 */
package app.back;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackCompatCallback extends BackInputHandler {
  public final OnBackInvokedDispatcher invokedDispatcher;
  public final int priority;
  public final OnBackInvokedCallback callback;
  public boolean registered;

  public BackCompatCallback(OnBackInvokedDispatcher dispatcher, int priority) {
    this.invokedDispatcher = dispatcher;
    this.priority = priority;
    callback =
        Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU
            ? new OnBackInvokedAdapter(0, this)
            : new BackCallbackAdapter(0, this);
  }

  @Override
  public void onEnabledChanged(boolean enabled) {
    if (enabled && !registered) {
      invokedDispatcher.registerOnBackInvokedCallback(priority, callback);
      registered = true;
    } else if (!enabled && registered) {
      invokedDispatcher.unregisterOnBackInvokedCallback(callback);
      registered = false;
    }
  }
}
