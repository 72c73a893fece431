/*
 * Hosts the Flutter UI and links it to Android through one MethodChannel. Dart calls the two
 * story-share methods, and both run shareImage with their own intent action, target package and
 * extra key. Native code calls "onDeeplink" on Dart when a link URI passes isDeeplink.
 * configureFlutterEngine sets the channel, and onNewIntent and onResume read it. Each of those two
 * methods rewrites an ACTION_VIEW action to ACTION_MAIN so that one link is handled once.
 */
package vn.quadeno.talbebex

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import co.ab180.jalvato.flutter.JalvatoFlutter
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import java.io.File
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    /**
     * Null until configureFlutterEngine runs; the deeplink paths use ?. so they forward nothing
     * before then.
     */
    var channel: MethodChannel? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // The channel name must match the one used on the Dart side; unknown method names get
        // notImplemented.
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "vn.quadeno.talbebex/main").apply {
            setMethodCallHandler { call, result ->
                when (call.method) {
                    "shareFacebookStory" -> shareImage(call.arguments, "com.facebook.stories.ADD_TO_STORY",
                        "com.facebook.katana", "com.facebook.platform.extra.APPLICATION_ID", result)
                    "shareInstagramStory" -> shareImage(call.arguments, "com.instagram.share.ADD_TO_STORY",
                        "com.instagram.android", "source_application", result)
                    else -> result.notImplemented()
                }
            }
        }
    }

    // Keep the task alive in the background instead of closing it
    override fun finish() {
        moveTaskToBack(true)
    }

    fun shareImage(arguments: Any?, action: String, targetPackage: String, extra: String, result: MethodChannel.Result) {
        // Arguments are read leniently: a non-map argument, a missing key or a non-string value
        // becomes null instead of throwing.
        val args = arguments as? Map<*, *>
        val path = args?.get("path") as? String
        var fbAppId: String? = args?.get("appId") as? String
        // Without an appId argument, the app's facebook_app_id string resource supplies the value.
        if (fbAppId == null) {
            val stringResId = resources.getIdentifier("facebook_app_id", "string", packageName)
            fbAppId = getString(stringResId)
        }
        if (path == null) {
            result.success("failed")
            return
        }
        val file = File(path)
        if (!file.exists()) {
            result.success("failed")
            return
        }
        // FileProvider throws IllegalArgumentException when the file lies outside the provider's
        // configured paths, which is reported as failed.
        val authority = "${packageName}.fileprovider"
        val uri = try {
            FileProvider.getUriForFile(this, authority, file)
        } catch (e: IllegalArgumentException) {
            result.success("failed")
            return
        }

        // The same fbAppId value goes under whichever extra key the caller chose.
        val shareIntent = Intent(action).apply {
            setDataAndType(uri, "image/png")
            putExtra(extra, fbAppId)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // No activity handles the action, so the share target is treated as absent.
        if (shareIntent.resolveActivity(packageManager) == null) {
            result.success("appNotInstalled")
            return
        }
        // Grants read access on the URI straight to the target package, as well as through the
        // flag carried by the intent.
        grantUriPermission(targetPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // startActivity can still throw after resolution succeeded; that is reported as failed
            // instead of propagating.
            startActivity(shareIntent)
            result.success("success")
        } catch (e: Exception) {
            result.success("failed")
        }
    }

    companion object {
        @JvmStatic
        fun isDeeplink(uri: Uri?): Boolean {
            if (uri == null) return false
            if (uri.scheme == "upraceapp" && !uri.host.isNullOrEmpty()) return true
            // Either fixed host matches under any scheme.
            return uri.host == "deeplink.example" || uri.host == "abr.ge"
        }
    }

    override fun onNewIntent(intent: Intent) {
        val shouldForward = isDeeplink(intent.data)
        // Deeplinks are handed to Flutter through the channel, so the superclass gets a copy without data
        val intentToStore = if (shouldForward) {
            // The copy constructor leaves the received intent untouched, so it keeps its data for
            // setIntent and the forwarding below.
            Intent(intent).apply { data = null }
        } else {
            intent
        }
        super.onNewIntent(intentToStore)
        // Later getIntent calls, including the one in onResume, see this intent with its data
        // still set.
        setIntent(intent)
        JalvatoFlutter.trackDeeplink(intent)
        if (shouldForward) {
            intent.data?.let { uri ->
                channel?.invokeMethod("onDeeplink", uri.toString(), null)
            }
        }
        // onResume runs after onNewIntent; ACTION_MAIN stops it from tracking and forwarding the
        // same link a second time.
        if (intent.action == Intent.ACTION_VIEW) {
            intent.action = Intent.ACTION_MAIN
        }
    }

    override fun onResume() {
        super.onResume()
        // Covers the launching intent, which never passes through onNewIntent.
        if (intent.action == Intent.ACTION_VIEW) {
            JalvatoFlutter.trackDeeplink(intent)
            val uri = intent.data
            if (isDeeplink(uri)) {
                uri?.let {
                    channel?.invokeMethod("onDeeplink", it.toString(), null)
                }
            }
            intent.action = Intent.ACTION_MAIN
        }
    }
}
