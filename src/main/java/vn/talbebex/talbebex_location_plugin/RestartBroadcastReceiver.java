/*
 * Restarts the location background service when its broadcast arrives. The work runs on
 * AsyncTask's shared serial executor, so onReceive returns at once.
 */
package vn.talbebex.talbebex_location_plugin;

import app.strings.StringTable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import vn.talbebex.talbebex_location_plugin.service.LocationBackgroundService;
import vn.talbebex.talbebex_location_plugin.util.LocationLogger;

public class RestartBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, Intent intent) {
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        try {
          LocationLogger.log(StringTable.getString(916));
          Intent _intent = new Intent(context, LocationBackgroundService.class);
          _intent.setAction(LocationBackgroundService.startAction);
          // From Android O on, a background app may not start a plain service, so
          // startForegroundService is used, and the service must then call startForeground within
          // a few seconds. Any exception, such as a refused start, is only logged.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(_intent);
          } else {
            context.startService(_intent);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
  }
}
