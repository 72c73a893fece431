package app.back;

import app.navigation.DispatchHost;
import app.navigation.BackCallbackEntry;

public abstract class BackInputHandler {

  public BackDispatcher dispatcher;

  public boolean enabled;

  /**
   * Method to be overridden to be notified of enabled state changes.
   *
   * @param enabled the new enabled state
   */
  public void onEnabledChanged(boolean enabled) {}

  /**
   * Detaches this input and, if it holds the active back gesture, cancels it before clearing its
   * enabled state.
   */
  public final void remove() {
    BackDispatcher dispatcher = this.dispatcher;
    if (dispatcher == null) {
      throw new IllegalStateException("This input is not added to any dispatcher.");
    }
    // Enabled or not, the input is detached.
    dispatcher.detach(this, null);
    BackStack stack = dispatcher.stack;
    // Only an in-progress gesture owned by this input at priority -1 is torn down.
    if (equals(stack.activeInput) && -1 == stack.activePriority) {
      BackCallbackEntry last = stack.activeCallback;
      if (last == null) {
        last = stack.findCallback(-1);
      }
      // Clear the active slot before cancelling, so the cancel path sees no active gesture.
      stack.activeCallback = null;
      stack.activePriority = 0;
      stack.activeInput = null;
      // With no callback to cancel, the host's fallback runs instead.
      if (last == null) {
        ((DispatchHost) dispatcher.owner.host).fallback.run();
      } else {
        last.handler.cancel();
      }
      stack.state.update(null, IdleState.IDLE);
    }
    enabled = false;
  }
}
