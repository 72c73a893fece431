/*
 * Receives an authorization redirect, and only when an AuthState callback is registered, passes it
 * the URI's whole raw query string. When the query is null or empty it passes a fixed fallback
 * instead. It then sets the received flag and closes.
 */
package vn.com.quadeno.vng_core_plugin;

import app.strings.StringTable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class StravaAuthenticateActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (AuthState.callback == null) {
      finish();
      return;
    }

    Intent intent = getIntent();
    Uri uri = intent.getData();
    String query = uri.getQuery();
    if (query != null && !query.isEmpty()) {
      AuthState.callback.handleCode(query);
    } else {
      AuthState.callback.handleCode(StringTable.getString(2679));
    }
    AuthState.stravaReceived = true;
    finish();
  }
}
