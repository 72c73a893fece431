/*
 * Receives the redirect URI of an authorization flow and reads one query parameter from it. It
 * sets the AuthState received flag and passes the parameter to the AuthState callback, or a fixed
 * fallback string when the parameter is absent or empty. It then closes without showing a layout.
 */
package vn.com.quadeno.vng_core_plugin;

import app.strings.StringTable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class GarminAuthenticateActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    Uri uri = intent.getData();
    if (!TextUtils.isEmpty(uri.getQueryParameter(StringTable.getString(11656)))) {
      String code = uri.getQueryParameter(StringTable.getString(11656));

      AuthState.garminReceived = true;
      AuthState.callback.handleCode(code);
    } else {
      AuthState.garminReceived = true;
      AuthState.callback.handleCode(StringTable.getString(11657));
    }
    finish();
  }
}
