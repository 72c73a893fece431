package vn.quadeno.talbebex

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/** What the app answered to a call from the Dart side. */
class Answer : MethodChannel.Result {
    /**
     * Stays null until success; an answer of null looks the same as no answer.
     */
    var value: Any? = null
    var notImplemented = false

    override fun success(result: Any?) {
        value = result
    }

    override fun notImplemented() {
        notImplemented = true
    }
}

/** Launches MainActivity as the host starts it; the Dart side listens on [channels] before it resumes. */
fun launchMainActivity(
    intent: Intent = Intent(Intent.ACTION_MAIN),
    vararg channels: String
): Pair<ActivityController<MainActivity>, List<MethodCall>> {
    // Each test has its own data folder: FileProvider's roots, cached by authority, are dropped.
    ReflectionHelpers.setStaticField(FileProvider::class.java, "sCache", HashMap<String, Any>())
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).create()
    val sent = mutableListOf<MethodCall>()
    // Listeners are set after create, so calls the app sends during create are not recorded.
    for (channel in channels) {
        controller.get().flutterEngine.dartExecutor.setDartHandler(channel) { call, _ -> sent += call }
    }
    return controller.start().resume() to sent
}

/** Calls the app's handler on [channel] as the Dart side would. */
fun DartExecutor.call(channel: String, method: String, arguments: Any? = null): Answer =
    Answer().also { callFromDart(channel, MethodCall(method, arguments), it) }

/** Answers the activity's permission request the way the system delivers it. */
fun Activity.answerPermissions(requestCode: Int, permissions: Array<String>, results: IntArray) {
    // Activity hands a result with this prefix to onRequestPermissionsResult, reading names and
    // results from these two extras.
    shadowOf(this).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK,
        Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
}
