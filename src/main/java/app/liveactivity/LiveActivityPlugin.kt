/*
 * Connects Flutter method calls to a foreground service that shows a live activity under
 * notification id 2000. On Android 13 and later, startActivity first asks for the notification
 * permission when an activity is attached and the permission is missing. While it waits, it holds
 * the Result and arguments until onRequestPermissionsResult answers them; in every other case it
 * starts the service at once. updateActivity sends an intent tagged with the service's current
 * sessionId. endActivity changes the service's static state and stops it, or cancels notification
 * 2000 directly when no service is marked active. The event channel is registered, but its handler
 * never sends anything.
 */
package app.liveactivity

import android.Manifest
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.talbebex.live_activity.LiveActivityService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import app.compat.NotificationChannelCompat
import notifications.LiveActivityNotifier
import vn.quadeno.talbebex.R
import java.util.HashMap

/**
 * onRequestPermissionsResult matches this code to recognise its own request; for any other code it
 * returns false, so other listeners can handle it.
 */
private const val NOTIFICATION_PERMISSION_REQUEST_CODE = 1001

class LiveActivityPlugin : FlutterPlugin, MethodCallHandler,
    StreamHandler, ActivityAware, PluginRegistry.RequestPermissionsResultListener {

    /**
     * Application context from the engine binding, so it outlives any activity; it is set in
     * onAttachedToEngine and used to start the service and reach NotificationManager.
     */
    private lateinit var context: Context
    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel
    /**
     * Null while no activity is attached; startActivity then skips the permission check and starts
     * the service directly.
     */
    private var activityBinding: ActivityPluginBinding? = null

    // 暂存待权限回调的参数
    private var pendingResult: Result? = null
    /**
     * Set and cleared together with pendingResult, so at most one startActivity call waits at a
     * time.
     */
    private var pendingArguments: Map<String, Any?>? = null

    /**
     * The channel names must match the ones the Dart side opens, or calls will not reach this
     * handler.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext

        val messenger = flutterPluginBinding.binaryMessenger
        methodChannel = MethodChannel(messenger, "talbebex.live_activity/android").also {
            it.setMethodCallHandler(this)
        }
        eventChannel = EventChannel(messenger, "talbebex.live_activity/events").also {
            it.setStreamHandler(this)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }

    /**
     * Registering here routes the system's answer to requestPermissions into
     * onRequestPermissionsResult.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        binding.addRequestPermissionsResultListener(this)
    }

    /**
     * Once the activity is gone the permission answer can no longer arrive here, so a waiting
     * startActivity is answered now with the usual failure map instead of never being answered.
     */
    override fun onDetachedFromActivity() {
        activityBinding?.removeRequestPermissionsResultListener(this)
        activityBinding = null
        pendingResult?.success(
            mapOf("activityId" to null, "success" to false, "error" to "Activity detached")
        )
        pendingResult = null
        pendingArguments = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    /**
     * A configuration change is handled as a full detach, so a permission request still waiting
     * during, for example, a rotation is answered with "Activity detached".
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    /**
     * Dart can listen on the events channel, but these handlers keep no sink, so nothing is ever
     * emitted.
     */
    override fun onListen(arguments: Any?, events: EventSink?) {
    }

    override fun onCancel(arguments: Any?) {
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "startActivity" -> {
                // The arguments are normalised before the permission branch, so the same map is
                // used whether the activity starts now or after the permission is granted.
                val data = activityArguments(call)
                // Android 13+ 检查通知权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // With no attached activity, no permission dialog can be shown, so the call
                    // falls through and starts the service whatever the permission state.
                    val activity = activityBinding?.activity
                    if (activity != null && ContextCompat.checkSelfPermission(
                            activity, Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // The result is held back and sent from onRequestPermissionsResult; only
                        // one request is kept, so a second call made before the answer replaces
                        // the first, which is answered as failed.
                        pendingResult?.success(
                            mapOf("activityId" to null, "success" to false, "error" to "Replaced by a newer request")
                        )
                        pendingResult = result
                        pendingArguments = data
                        activity.requestPermissions(
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            NOTIFICATION_PERMISSION_REQUEST_CODE
                        )
                        // Returns without answering result; onRequestPermissionsResult or
                        // onDetachedFromActivity answers it later.
                        return
                    }
                }
                // Success is reported once the service starts or its notification is posted.
                result.success(startLiveActivity(data))
            }

            "updateActivity" -> {
                // Reads the service's session id at call time; endActivity increments it, so
                // updates sent after an end carry a different number from those sent before it.
                val sessionId = LiveActivityService.sessionId
                // A notification id of 0 leaves extra_id out of the intent.
                val intent = createIntent(
                    "com.talbebex.live_activity.UPDATE", 0,
                    activityArguments(call),
                    sessionId
                )
                // A failed service start is ignored and the call still reports true, so Dart
                // cannot tell whether the update arrived.
                try {
                    context.startService(intent)
                } catch (_: Exception) {
                }
                result.success(true)
            }

            "endActivity", "endAllActivities" -> {
                // The flag is cleared, the session id is bumped and instance is nulled before the
                // service is stopped, so isActivityActive reports false at once.
                if (LiveActivityService.isActive) {
                    LiveActivityService.isActive = false
                    LiveActivityService.sessionId++
                    val service = LiveActivityService.instance
                    LiveActivityService.instance = null
                    if (service != null) {
                        try {
                            // STOP_FOREGROUND_REMOVE also removes the foreground notification, and
                            // stopSelf then ends the service.
                            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                        } catch (_: Exception) {
                        }
                        service.stopSelf()
                    }
                } else {
                    // No service is marked active, but the fallback path in startLiveActivity may
                    // still have posted notification 2000, so it is cancelled directly.
                    try {
                        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // the channel is set up again before the notification is cancelled
                            NotificationChannelCompat.noOp()
                            // The same string resource serves as both the channel id and the
                            // channel name.
                            val channel = NotificationChannelCompat.newLowImportanceChannel(context.getString(R.string.live_activity_channel), context.getString(R.string.live_activity_channel))
                            NotificationChannelCompat.disableBadge(channel)
                            NotificationChannelCompat.disableVibration(channel)
                            NotificationChannelCompat.disableLights(channel)
                            nm.createNotificationChannel(channel)
                        }
                        nm.cancel(2000)
                    } catch (_: Exception) {
                    }
                }
                // Reports true even when stopping or cancelling threw.
                result.success(true)
            }

            "isActivityActive" -> {
                // Reports only the static flag, so a notification posted by the fallback path
                // counts as inactive.
                result.success(LiveActivityService.isActive)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ): Boolean {
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // If detach already cleared the arguments, nothing is sent here.
                pendingArguments?.let {
                    pendingResult?.success(startLiveActivity(it))
                }
            } else {
                pendingResult?.success(
                    mapOf("activityId" to null, "success" to false, "error" to "Notification permission denied")
                )
            }
            // Both fields are cleared whatever the outcome, so a later callback cannot answer the
            // same Result twice.
            pendingResult = null
            pendingArguments = null
            return true
        }
        return false
    }

    /**
     * Returns a success map with activityId "2000", or a failure map with an error text. If
     * starting the service throws, it posts notification 2000 directly through
     * LiveActivityNotifier. Only when that also fails does it report failure, using the first
     * exception's text.
     */
    private fun startLiveActivity(data: Map<String, Any?>?): Map<String, Any?> {
        // A session id of -1 leaves extra_session_id out, so a start intent never carries a
        // session.
        val intent = createIntent("com.talbebex.live_activity.START", 2000, data, -1)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later, a service started this way must call startForeground soon
                // after it starts.
                ContextCompat.startForegroundService(context, intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            // 回退：直接发送通知
            try {
                val helper = LiveActivityNotifier(context)
                helper.notificationManager.notify(2000, helper.buildNotification(data))
            } catch (_: Exception) {
                return mapOf("activityId" to null, "success" to false, "error" to e.toString())
            }
        }
        return mapOf("activityId" to "2000", "success" to true)
    }

    /**
     * 0 for notificationId and -1 for sessionId mean "omit this extra". For example, an update
     * with session 3 carries extra_data and extra_session_id=3 but no extra_id.
     */
    private fun createIntent(
        action: String, notificationId: Int, data: Map<String, Any?>?, sessionId: Int
    ): Intent {
        return Intent(context, LiveActivityService::class.java).apply {
            this.action = action
            if (notificationId != 0) {
                putExtra("extra_id", notificationId)
            }
            if (data != null) {
                // Copying into java.util.HashMap selects the Serializable putExtra overload, which
                // the Map interface type does not match on its own.
                putExtra("extra_data", HashMap(data))
            }
            if (sessionId != -1) {
                putExtra("extra_session_id", sessionId)
            }
        }
    }

    /**
     * Always builds all eleven keys, and any of them may be null. Numeric fields go through Number
     * to a fixed type, so Integer, Long or Double all work: for example, elapsedSeconds 65.0
     * becomes 65. A missing or non-numeric value becomes null instead of throwing. activityType,
     * status and locale are passed through unchanged.
     */
    private fun activityArguments(call: MethodCall) = mapOf(
        "activityType" to call.argument<Any?>("activityType"),
        "elapsedSeconds" to (call.argument<Any?>("elapsedSeconds") as? Number)?.toInt(),
        "distanceMeters" to (call.argument<Any?>("distanceMeters") as? Number)?.toDouble(),
        "paceSecondsPerKm" to (call.argument<Any?>("paceSecondsPerKm") as? Number)?.toDouble(),
        "heartRate" to (call.argument<Any?>("heartRate") as? Number)?.toInt(),
        "calories" to (call.argument<Any?>("calories") as? Number)?.toDouble(),
        "startTimestamp" to (call.argument<Any?>("startTimestamp") as? Number)?.toLong(),
        "activeStartTimestamp" to (call.argument<Any?>("activeStartTimestamp") as? Number)?.toLong(),
        "steps" to (call.argument<Any?>("steps") as? Number)?.toInt(),
        "status" to call.argument<Any?>("status"),
        "locale" to call.argument<Any?>("locale")
    )
}
