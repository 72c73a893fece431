/*
 * Robolectric tests of the push path. A message handled by FCMService, or a notification tap
 * through NotificationActivity, must reach Dart as onMessage on "flutter_apns", and a new token
 * must be logged.
 */
package com.misalia.flutter.apns

import android.content.Intent
import app.strings.StringTable
import com.google.firebase.messaging.FirebaseMessagingService
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import vn.quadeno.talbebex.launchMainActivity

private const val APNS = "flutter_apns"

@RunWith(RobolectricTestRunner::class)
class ApnsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun push(intent: Intent) =
        Robolectric.buildService(FCMService::class.java, intent).create().startCommand(0, 1)

    @Test
    fun pushMessageReachesDartAsOnMessage() {
        // sent records the calls the app makes on the listed channels.
        val (_, sent) = launchMainActivity(channels = arrayOf(APNS))

        // Only runId and kind reach Dart; the from extra is left out of the data.
        push(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender").putExtra("runId", "42").putExtra("kind", "cheer"))
        // The broadcast and the channel call are delivered on the main looper, so it is run first.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("onMessage" to mapOf("runId" to "42", "kind" to "cheer")), sent.map { it.method to it.arguments })
    }

    @Test
    fun newTokenGoesToTheLog() {
        push(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t-123"))

        assertTrue(ShadowLog.getLogsForTag(StringTable.getString(6224)).any { it.msg == StringTable.getString(6223) + "t-123" })
    }

    @Test
    fun notificationTapRelaunchesTheAppAndHandsItsExtrasOnLater() {
        val (main, sent) = launchMainActivity(channels = arrayOf(APNS))
        val marker = StringTable.getString(17754)
        val tap = Intent(app, NotificationActivity::class.java)
            .putExtra(marker, StringTable.getString(17755).uppercase()).putExtra("runId", "42")

        // The tap screen relaunches the main activity with the tap's extras and finishes, and
        // nothing reaches Dart yet.
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, tap).setup().get()
        val relaunch = shadowOf(screen).nextStartedActivity
        assertEquals(main.get().componentName, relaunch.component)
        assertEquals("42", relaunch.getStringExtra("runId"))
        assertTrue(screen.isFinishing)
        assertEquals(0, sent.size)
        // After 500 ms of looper time the data arrives with the marker, runId and one more flag
        // set to true.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(mapOf(marker to StringTable.getString(17755).uppercase(), "runId" to "42", StringTable.getString(17756) to true),
            sent.single().arguments)

        // Without the marker extra the tap hands on an empty map, even though runId was set.
        Robolectric.buildActivity(NotificationActivity::class.java, Intent(app, NotificationActivity::class.java).putExtra("runId", "7")).setup()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(emptyMap<String, Any>(), sent.last().arguments)
    }
}
