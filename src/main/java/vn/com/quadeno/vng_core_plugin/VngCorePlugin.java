/*
 * Answers Dart calls on "vng_core_plugin" by starting screens from the activity that the
 * ActivityAware callbacks keep in a field, so every handled method needs an attached activity.
 * grantPermissions hands the list to PermissionActivity and answers with what it reports.
 * shareImage opens a share chooser. The two authenticate calls open the authorize URL and leave
 * the answer to the redirect screen through AuthState.
 */
package vn.com.quadeno.vng_core_plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import androidx.core.content.FileProvider;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.util.List;

/**
 * Starts the package's screens from the Dart side, on channel "vng_core_plugin".
 */
public class VngCorePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
  private MethodChannel channel;
  private Activity activity;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    channel = new MethodChannel(binding.getBinaryMessenger(), "vng_core_plugin");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // A configuration change is treated as a full detach, and reattaching sets the new activity
    // again.
    onDetachedFromActivity();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "grantPermissions":
        // Dart must send a list of strings; the cast is unchecked.
        List<String> permissions = (List<String>) call.arguments;
        // The Result's success method is the callback, so the call stays unanswered until
        // PermissionActivity invokes it.
        PermissionActivity.grantPermissions(activity, permissions.toArray(new String[0]), result::success);
        break;
      case "shareImage":
        shareImage((String) call.arguments);
        // The call is answered as soon as the chooser is started, not when the user picks a
        // target.
        result.success(null);
        break;
      case "authenticateGarmin":
        // The flag is cleared before the browser opens, so it can report a redirect that follows
        // this call.
        AuthState.garminReceived = false;
        authenticate((String) call.arguments, result);
        break;
      case "authenticateStrava":
        AuthState.stravaReceived = false;
        authenticate((String) call.arguments, result);
        break;
      default:
        result.notImplemented();
    }
  }

  /** The redirect screen hands the code to this call's answer, once. */
  private void authenticate(String authorizeUrl, MethodChannel.Result result) {
    // The callback unsets itself before answering, so a second code cannot reach this Result,
    // which may be answered only once.
    AuthState.callback = code -> {
      AuthState.callback = null;
      result.success(code);
    };
    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl)));
  }

  private void shareImage(String path) {
    // The authority must match the provider declared in the manifest. getUriForFile throws
    // IllegalArgumentException for a path outside the provider's configured roots.
    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
    Intent send = new Intent(Intent.ACTION_SEND)
        .setType("image/*")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The chooser has no title. EXTRA_INITIAL_INTENTS adds SaveToGalleryActivity's intent as an
    // extra choice beside the share targets.
    Intent chooser = Intent.createChooser(send, null)
        .putExtra(Intent.EXTRA_INITIAL_INTENTS,
            new Parcelable[] {SaveToGalleryActivity.createShareIntent(activity, uri)});
    activity.startActivity(chooser);
  }
}
