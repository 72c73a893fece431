package com.talbebex.live_activity

import android.app.Service
import android.content.Intent
import android.os.IBinder
import notifications.LiveActivityNotifier

/**
 * Holds the live activity's ongoing notification in the foreground. START shows it, UPDATE
 * re-posts it with new figures for the current session only; LiveActivityPlugin ends it.
 */
class LiveActivityService : Service() {
    /**
     * Used when START has no "extra_id". UPDATE re-posts under whatever id the last START set.
     */
    private var notificationId = 2000

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notifier = LiveActivityNotifier(this)
        when (intent?.action) {
            "com.talbebex.live_activity.START" -> {
                isActive = true
                instance = this
                notificationId = intent.getIntExtra("extra_id", notificationId)
                startForeground(notificationId, notifier.buildNotification(data(intent)))
            }
            "com.talbebex.live_activity.UPDATE" -> {
                // An update sent before endActivity bumped sessionId belongs to an older session.
                if (intent.getIntExtra("extra_session_id", -1) == sessionId) {
                    notifier.notificationManager.notify(notificationId, notifier.buildNotification(data(intent)))
                }
            }
        }
        // If the system kills the service it is not restarted, so the notification returns only
        // with a new START.
        return START_NOT_STICKY
    }

    /**
     * A missing extra, or one that is not a map, gives null. The notification then shows just the
     * app name.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun data(intent: Intent) = intent.getSerializableExtra("extra_data") as? Map<String, Any?>

    companion object {
        @JvmStatic
        var sessionId = 0

        @JvmStatic
        var isActive = false

        @JvmStatic
        var instance: LiveActivityService? = null
    }
}
