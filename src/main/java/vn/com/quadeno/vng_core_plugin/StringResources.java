package vn.com.quadeno.vng_core_plugin;

import vn.quadeno.talbebex.R;

/**
 * The string resources that the plugin's screens show.
 */
final class StringResources {
  static final int vng_mess_open_setting_info = R.string.vng_mess_open_setting_info;
  static final int vng_title_annouce = R.string.vng_title_annouce;
  static final int vng_mess_go_to_setting = R.string.vng_mess_go_to_setting;
  static final int vng_button_cancel = R.string.vng_button_cancel;
  static final int vng_save_to_gallery = R.string.vng_save_to_gallery;
}
