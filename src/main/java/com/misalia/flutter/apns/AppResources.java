package com.misalia.flutter.apns;

import vn.quadeno.talbebex.R;

/**
 * The resources of the package's screens.
 */
final class AppResources {
  static final int activity_notification = R.layout.activity_notification;
}
