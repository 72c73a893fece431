package vn.quadeno.talbebex

import android.content.Intent
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * The app's start under Robolectric (not part of the test run): launches MainActivity through the
 * host stand-in, with the deep link given in -Dlink as a VIEW intent, and prints every call that
 * the app sends to the Dart side, and the app's log.
 *   mvn -q test -Dtest=AppStart -Dlink=upraceapp://run/42
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        // An absent or empty -Dlink starts with a plain MAIN intent.
        val link = System.getProperty("link")?.takeIf { it.isNotEmpty() }
        val intent = if (link == null) Intent(Intent.ACTION_MAIN)
        else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).create()
        val dart = controller.get().flutterEngine.dartExecutor
        // Listeners go in after create but before start and resume, so a link sent on resume is
        // printed.
        for (channel in DART_CHANNELS) {
            dart.setDartHandler(channel) { call, _ ->
                println("to Dart [$channel] ${call.method}: ${call.arguments}")
            }
        }
        controller.start().resume().visible()
        // Runs the work posted during resume before the run ends.
        ShadowLooper.idleMainLooper()
        println("MainActivity started" + (link?.let { " with $it" } ?: ""))
    }

    private companion object {
        val DART_CHANNELS = listOf("vn.quadeno.talbebex/main", "flutter_apns")
    }
}
