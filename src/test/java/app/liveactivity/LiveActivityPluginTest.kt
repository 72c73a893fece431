/*
 * Drives the live-activity plugin through its Dart channel on a launched main activity. It then
 * plays the service intent the plugin started into a Robolectric controller for
 * LiveActivityService, so both the Dart answers and the service's notifications can be checked.
 * The service's statics are cleared before each test, so every test starts with no activity.
 */
package app.liveactivity

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import com.talbebex.live_activity.LiveActivityService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import vn.quadeno.talbebex.answerPermissions
import vn.quadeno.talbebex.R
import vn.quadeno.talbebex.call
import vn.quadeno.talbebex.launchMainActivity

private const val LIVE = "talbebex.live_activity/android"

@RunWith(RobolectricTestRunner::class)
class LiveActivityPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The success answer of startActivity; its id matches the foreground notification id checked
     * below.
     */
    private val started = mapOf("activityId" to "2000", "success" to true)

    @Before
    fun noActivityYet() {
        LiveActivityService.isActive = false
        LiveActivityService.instance = null
    }

    /** Runs the service intent that the plugin sent, as the system would. */
    private fun deliver(service: ServiceController<LiveActivityService>? = null): ServiceController<LiveActivityService> {
        // Takes the next service intent the app started and removes it from the queue; the value
        // is null when no service was started.
        val intent = shadowOf(app).nextStartedService
        // A fresh controller creates the service. An existing one is given the new intent instead,
        // so the same instance handles an UPDATE after START.
        return (service?.withIntent(intent) ?: Robolectric.buildService(LiveActivityService::class.java, intent).create())
            .startCommand(0, 1)
    }

    /**
     * Renders a notification as "title: text", for example "Run: 12:34 · 2.50 km".
     */
    private fun Notification.text() =
        "${extras.getCharSequence(Notification.EXTRA_TITLE)}: ${extras.getCharSequence(Notification.EXTRA_TEXT)}"

    @Test
    fun startActivityWithPermissionShowsTheFiguresInTheForeground() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val dart = launchMainActivity().first.get().flutterEngine.dartExecutor

        // Int, Double and Long values all pass as Number. 754 s gives 12:34, 2500 m gives 2.50 km,
        // and the pace 301.6 truncates to 301 s, which gives 5:01. Calories and status are absent,
        // so they drop out.
        val answer = dart.call(LIVE, "startActivity", mapOf("activityType" to "Run", "elapsedSeconds" to 754,
            "distanceMeters" to 2500, "paceSecondsPerKm" to 301.6, "heartRate" to 150.0, "steps" to 3100L))
        val service = deliver().get()

        assertEquals(started, answer.value)
        assertEquals(2000, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Run: 12:34 · 2.50 km · 5:01 /km · 150 bpm · 3100 steps",
            shadowOf(service).lastForegroundNotification.text())
        assertTrue(shadowOf(service).lastForegroundNotification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(true, dart.call(LIVE, "isActivityActive").value)
        // A method the plugin doesn't handle is answered with notImplemented.
        assertTrue(dart.call(LIVE, "pauseActivity").notImplemented)
    }

    @Test
    fun updateRepostsOnlyForTheCurrentSession() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val dart = launchMainActivity().first.get().flutterEngine.dartExecutor
        dart.call(LIVE, "startActivity", mapOf("activityType" to "Run", "elapsedSeconds" to 60))
        val service = deliver()

        // 3725 s passes the hour mark: 1 h, 2 min and 5 s, shown as 1:02:05.
        assertEquals(true, dart.call(LIVE, "updateActivity", mapOf("activityType" to "Run", "elapsedSeconds" to 3725)).value)
        deliver(service)
        // An UPDATE re-posts through NotificationManager.notify, so the change shows among the
        // active notifications rather than as a new foreground notification.
        assertEquals("Run: 1:02:05", notifications.activeNotifications.single { it.id == 2000 }.notification.text())

        // An UPDATE tagged with the previous session id stands for one sent before the session
        // changed. The service drops it, so the Walk title never appears.
        service.withIntent(Intent(app, LiveActivityService::class.java)
            .setAction("com.talbebex.live_activity.UPDATE")
            .putExtra("extra_session_id", LiveActivityService.sessionId - 1)
            .putExtra("extra_data", hashMapOf<String, Any?>("activityType" to "Walk")))
            .startCommand(0, 3)
        assertEquals("Run: 1:02:05", notifications.activeNotifications.single { it.id == 2000 }.notification.text())
    }

    @Test
    fun endActivityStopsTheServiceOrCancelsWhatWasLeft() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val dart = launchMainActivity().first.get().flutterEngine.dartExecutor
        dart.call(LIVE, "startActivity", mapOf("activityType" to "Run"))
        val service = deliver().get()

        assertEquals(true, dart.call(LIVE, "endActivity").value)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(false, dart.call(LIVE, "isActivityActive").value)

        // Posting again under id 2000 leaves a notification behind after the stop, which
        // endAllActivities must cancel. The channel itself stays.
        notifications.notify(2000, shadowOf(service).lastForegroundNotification)
        assertEquals(true, dart.call(LIVE, "endAllActivities").value)
        assertNull(shadowOf(notifications).getNotification(2000))
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.live_activity_channel)))
    }

    @Test
    fun startActivityWithoutPermissionWaitsForTheAnswer() {
        val activity = launchMainActivity().first.get()
        val dart = activity.flutterEngine.dartExecutor
        val permission = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

        // Without POST_NOTIFICATIONS the call stays unanswered until the permission request with
        // code 1001 returns.
        val denied = dart.call(LIVE, "startActivity", mapOf("activityType" to "Run"))
        assertNull(denied.value)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        activity.answerPermissions(1001, permission, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(mapOf("activityId" to null, "success" to false, "error" to "Notification permission denied"), denied.value)
        // A denial starts no service.
        assertNull(shadowOf(app).nextStartedService)

        val granted = dart.call(LIVE, "startActivity", mapOf("activityType" to "Run"))
        assertNull(granted.value)
        activity.answerPermissions(1001, permission, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(started, granted.value)
        // After a grant, both the start answer and the foreground service come.
        assertFalse(deliver().get().let { shadowOf(it).isForegroundStopped })
        assertTrue(LiveActivityService.isActive)
    }
}
