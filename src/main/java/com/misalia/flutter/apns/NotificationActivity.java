/*
 * Handles a tapped notification. It copies the launch extras into a map only when a marker extra
 * matches a fixed value, ignoring case. It then relaunches the app's launcher activity with the
 * original extras and, half a second later on a Handler, passes the map to a
 * NotificationLaunchTask before closing itself.
 */
package com.misalia.flutter.apns;

import app.strings.StringTable;
import vn.quadeno.talbebex.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class NotificationActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification);
    Bundle extras = getIntent().getExtras();

    HashMap<String, Object> _map = new HashMap<String, Object>();
    if (extras != null) {
      // The empty default lets a missing, null or non-string marker fail the match instead of
      // throwing, so the map stays empty.
      if (extras.containsKey(StringTable.getString(17754)) &&
          extras.getString(StringTable.getString(17754), "").equalsIgnoreCase(StringTable.getString(17755))) {
        for (String key : extras.keySet()) {
          _map.put(key, extras.get(key));
        }
        // This is written after the copy, so it overrides any extra with the same key.
        _map.put(StringTable.getString(17756), true);
      }
    }

    Intent intent = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
    // CLEAR_TOP with SINGLE_TOP brings a running launcher activity forward and hands it this
    // intent instead of stacking a second copy.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    if (extras != null) {
      intent.putExtras(extras);
    }
    startActivity(intent);
    // Deliver the notification data once the launched app has had time to start
    new Handler().postDelayed(new NotificationLaunchTask(this, _map), 500);
    finish();
  }
}
