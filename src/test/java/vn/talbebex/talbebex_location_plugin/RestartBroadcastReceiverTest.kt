/*
 * Checks that a BOOT_COMPLETED broadcast makes the app start LocationBackgroundService in the
 * foreground, and that the service, created with that same intent, is sticky and shows an ongoing
 * notification with the app's text. ForegroundStarts records each startForegroundService call and
 * still passes it on. The test drains the main looper and then the AsyncTask serial executor
 * before reading that record, since the receiver's work finishes there.
 */
package vn.talbebex.talbebex_location_plugin

import android.app.Notification
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.AsyncTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowLooper
import vn.talbebex.talbebex_location_plugin.service.LocationBackgroundService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RestartBroadcastReceiverTest.ForegroundStarts::class])
class RestartBroadcastReceiverTest {
    /** Records the services started for the foreground; Robolectric keeps no such mark. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    class ForegroundStarts : ShadowContextImpl() {
        @Implementation
        override fun startForegroundService(service: Intent): ComponentName? {
            // Records the intent, then lets Robolectric handle the start as usual.
            intents += service
            return super.startForegroundService(service)
        }

        companion object {
            /**
             * Static, so the test reads what the shadow recorded without reaching its instance.
             */
            val intents = mutableListOf<Intent>()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bootCompletedStartsTheServiceInTheForeground() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Delivers the broadcast, whose onReceive runs on the main looper.
        ShadowLooper.idleMainLooper()
        // The receiver's work runs on AsyncTask's serial executor; wait until what it queued is done.
        val drained = CountDownLatch(1)
        // The serial executor runs tasks in order, so this countdown runs only after everything
        // queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute { drained.countDown() }
        // Fails rather than hangs if the queue does not drain within 10 seconds.
        assertTrue(drained.await(10, TimeUnit.SECONDS))

        // single() fails unless exactly one foreground start was made.
        val started = ForegroundStarts.intents.single()
        assertEquals(LocationBackgroundService::class.java.name, started.component?.className)
        assertEquals(LocationBackgroundService.startAction, started.action)

        // Robolectric records a service start without running it, so the service is built from the
        // recorded intent and driven by hand.
        val service = Robolectric.buildService(LocationBackgroundService::class.java, started).create().get()
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1))
        val notification = shadowOf(service).lastForegroundNotification
        // The ongoing flag keeps the user from dismissing the notification.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(app.getString(vn.quadeno.talbebex.R.string.location_notification_text),
            notification.extras.getCharSequence(Notification.EXTRA_TEXT))
    }
}
