/*
 * Requests runtime permissions through a short-lived activity and reports a single true or false
 * result. grantPermissions drops permissions already held. If none remain it answers true at once;
 * otherwise it stores the callback in a static field and starts this activity with the missing
 * permissions as an extra. onCreate asks the system for them. onRequestPermissionsResult answers
 * false at the first denial, after opening a dialog that offers the app's settings page, or true
 * when all were granted. Only one pending callback is held, so a request started before an earlier
 * one returns replaces it.
 */
package vn.com.quadeno.vng_core_plugin;

import app.strings.StringTable;
import vn.quadeno.talbebex.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {

  interface PermissionCallback {
    void onResult(boolean granted);

  }

  /**
   * Static, so the activity instance the system creates can reach the callback that
   * grantPermissions stored.
   */
  private static PermissionCallback pendingCallback = null;

  static void grantPermissions(Context context, String[] permissions, PermissionCallback callback) {
    List<String> permissionsNotGranted = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        permissionsNotGranted.add(permission);
      }
    }
    // Example: two permissions that are both already granted leave the list empty, so the callback
    // fires synchronously with true and no activity starts; an empty input array does the same.
    if (permissionsNotGranted.size() == 0) {
      pendingCallback = null;
      callback.onResult(true);
    } else {
      pendingCallback = callback;
      Intent _intent = new Intent(context, PermissionActivity.class);
      String[] _permissions = permissionsNotGranted.toArray(new String[0]);
      _intent.putExtra(StringTable.getString(8828), _permissions);
      context.startActivity(_intent);
    }
  }

  /**
   * The message names the permission by its description from the package manager, after a fixed
   * prefix. The name is passed to the string resource as a format argument and also appended after
   * it.
   */
  @SuppressLint("StringFormatInvalid")
  private void showSettingsDialog(String permission) {
    String prefix_permission_name = StringTable.getString(8829);
    try {
      PackageManager _manager = getApplicationContext().getPackageManager();
      PermissionInfo _info = _manager.getPermissionInfo(permission, 0);
      String permission_name = _info.loadDescription(_manager).toString();
      permission_name = prefix_permission_name + permission_name;
      String message = getString(R.string.vng_mess_open_setting_info,
          permission_name) + permission_name;
      String title = getString(R.string.vng_title_annouce);
      String buttonLeft = getString(R.string.vng_mess_go_to_setting);
      String buttonRight = getString(R.string.vng_button_cancel);
      AlertDialogHelper.show(
          this,
          title,
          message,
          buttonLeft,
          new AlertDialogHelper.Callbacks.ButtonListener() {
            @Override
            public void onClick() {
              // Open this app's settings page
              Intent _intent = new Intent(StringTable.getString(8052));
              Uri _uri = Uri.fromParts(
                  StringTable.getString(8053),
                  getPackageName(), null
              );
              _intent.setData(_uri);
              // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
              // and the recents list once the user leaves it.
              _intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                  Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
              startActivityForResult(_intent, 9999);
              finish();
            }
          },
          buttonRight,
          new AlertDialogHelper.Callbacks.ButtonListener() {
            @Override
            public void onClick() {
              finish();
            }
          }
      );

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      // No dialog is shown, so nothing else would close the activity.
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String[] permissions = getIntent().getStringArrayExtra(StringTable.getString(8828));
    // The system shows its own prompt and answers in onRequestPermissionsResult with this same
    // request code.
    ActivityCompat.requestPermissions(this, permissions, 9999);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 9999) {
      final int permissionSize = permissions.length;
      // The first denied permission reports failure
      for (int i = 0; i < permissionSize; i++) {
        // Example: for [camera, storage] with results [GRANTED, DENIED], index 0 passes and index
        // 1 opens the dialog for storage, so the callback gets false.
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          showSettingsDialog(permissions[i]);
          // The callback gets false at once, while the dialog is still showing, not after the user
          // picks a button.
          if (pendingCallback != null) {
            pendingCallback.onResult(false);
          }
          // The activity stays under the settings dialog; each of the dialog's buttons closes it.
          return;
        }
      }
      if (pendingCallback != null) {
        pendingCallback.onResult(true);
      }
      finish();
    }
  }
}
