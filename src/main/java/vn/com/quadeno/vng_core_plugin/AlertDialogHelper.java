package vn.com.quadeno.vng_core_plugin;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A two-button alert: the left button is the dialog's negative one, the right its positive one.
 * It closes only through a button, so one of the two listeners always runs.
 */
final class AlertDialogHelper {
  interface Callbacks {
    interface ButtonListener {
      void onClick();
    }
  }

  /**
   * Needs a running activity and the main thread. The dialog can't be cancelled, and each button
   * dismisses it before its listener runs.
   */
  static void show(Activity activity, String title, String message,
      String leftText, Callbacks.ButtonListener leftListener,
      String rightText, Callbacks.ButtonListener rightListener) {
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(leftText, (dialog, which) -> leftListener.onClick())
        .setPositiveButton(rightText, (dialog, which) -> rightListener.onClick())
        .setCancelable(false)
        .show();
  }
}
