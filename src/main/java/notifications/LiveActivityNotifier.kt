/*
 * Builds the ongoing notification that LiveActivityService shows and re-posts. Constructing it on
 * Android O or later creates a low-importance channel without badge, vibration or lights, whose id
 * and name are the same resource string. buildNotification turns the known numeric keys of the
 * data map into one line of formatted figures, shown under the activity type or the app name.
 */
package notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.compat.NotificationChannelCompat
import java.util.Locale
import vn.quadeno.talbebex.R

/**
 * Builds the live activity's ongoing notification on its own channel, which it creates.
 */
class LiveActivityNotifier(private val context: Context) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val channelId = context.getString(R.string.live_activity_channel)

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannelCompat.newLowImportanceChannel(channelId, channelId)
            NotificationChannelCompat.disableBadge(channel)
            NotificationChannelCompat.disableVibration(channel)
            NotificationChannelCompat.disableLights(channel)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /** The figures of [data] that are present, in the order they are listed in the map. */
    fun buildNotification(data: Map<String, Any?>?): Notification {
        // The order is fixed by this list, whatever the map's order, and keys that are missing or
        // not a Number drop out. For example, elapsedSeconds 754, distanceMeters 2500 and
        // paceSecondsPerKm 301.6 give 12:34, 2.50 km and 5:01 /km.
        val figures = listOfNotNull(
            (data?.get("elapsedSeconds") as? Number)?.toLong()?.let { duration(it) },
            (data?.get("distanceMeters") as? Number)?.let { format("%.2f km", it.toDouble() / 1000) },
            (data?.get("paceSecondsPerKm") as? Number)?.let { "${duration(it.toLong())} /km" },
            (data?.get("heartRate") as? Number)?.let { "${it.toInt()} bpm" },
            (data?.get("calories") as? Number)?.let { format("%.0f kcal", it.toDouble()) },
            (data?.get("steps") as? Number)?.let { "${it.toInt()} steps" }
        )
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_live_activity)
            .setContentTitle(data?.get("activityType") as? String ?: context.getString(R.string.app_name))
            .setContentText(figures.joinToString(" · "))
            .setSubText(data?.get("status") as? String)
            .setOngoing(true)
            .build()
    }

    /**
     * For 3725 seconds the hour form applies: 3725 / 3600 = 1, 3725 / 60 % 60 = 2 and 3725 % 60 =
     * 5, which gives 1:02:05. Below 3600 the form is minutes:seconds, so 754 gives 12:34.
     */
    private fun duration(seconds: Long) =
        if (seconds >= 3600) format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        else format("%d:%02d", seconds / 60, seconds % 60)

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the device's locale.
     */
    private fun format(pattern: String, vararg values: Any) = String.format(Locale.ROOT, pattern, *values)
}
