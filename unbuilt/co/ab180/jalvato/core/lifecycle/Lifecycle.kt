/*
 * Delivers activity lifecycle events to named channels, each backed by a LifecycleRunner that
 * pairs a rendezvous Channel with an emitter worker and a receiver worker. emit builds one
 * LifecycleContext per runner from the activity's intent. It drops a deep link that is invalid or
 * already disposed for that runner, and on launch or foreground lets the runner's integration
 * replace it. After each send it marks the intent disposed for that runner's name. register
 * creates the channel if it is absent and starts a loop that passes each received context to the
 * callback.
 */
package co.ab180.jalvato.core.lifecycle

import android.app.Activity
import android.content.Intent
import co.ab180.jalvato.JalvatoLifecycleIntegration
import co.ab180.jalvato.core.common.coroutine.SerialCoroutineWorker
import co.ab180.jalvato.core.common.coroutine.SingleCoroutineWorker
import co.ab180.jalvato.core.common.util.DeepLinkValidator
import co.ab180.jalvato.core.lifecycle.common.LifecycleContext
import co.ab180.jalvato.core.lifecycle.common.LifecycleType
import co.ab180.jalvato.core.lifecycle.extension.dispose
import co.ab180.jalvato.core.lifecycle.extension.getReferrer
import co.ab180.jalvato.core.lifecycle.extension.isDisposed
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.Channel

object Lifecycle {
    class LifecycleRunner(
        val name: String,
        var lifecycleIntegration: JalvatoLifecycleIntegration? = null,
    ) {
        /**
         * Created with the default rendezvous capacity, so each send suspends until the receiver
         * loop takes the element; contexts emitted before register wait inside emitter-worker
         * coroutines.
         */
        private val channel: Channel<LifecycleContext> = Channel()
        private val receiverWorker: SingleCoroutineWorker = SingleCoroutineWorker(
            "lifecycle-runner-receiver-$name"
        )
        private var emitterWorker: SerialCoroutineWorker = SerialCoroutineWorker(
            "lifecycle-runner-emitter-$name"
        )

        fun unregister() {
            receiverWorker.dealloc()
            emitterWorker.dealloc()
            // Closing the channel also ends the receiver's for-loop.
            channel.close()
        }

        fun emit(lifecycleContext: LifecycleContext) {
            // Sending inside the worker keeps emit non-blocking for the caller even though the
            // send itself may suspend.
            emitterWorker.launch { channel.send(lifecycleContext) }
        }

        fun register(receiver: suspend (LifecycleContext) -> Unit) {
            receiverWorker.launch {
                // Loops until the channel is closed, and each context is fully handled by the
                // receiver before the next one is taken.
                for (lifecycleContext in channel) {
                    receiver(lifecycleContext)
                }
            }
        }

        fun revoke() {
            unregister()
        }
    }

    /**
     * Keyed by channel name; emit, register and revoke all act on whatever runners are present at
     * call time.
     */
    private val runners: ConcurrentHashMap<String, LifecycleRunner> = ConcurrentHashMap()

    private fun resolveContext(
        lifecycleIntegration: JalvatoLifecycleIntegration?,
        activity: Activity,
        lifecycleContext: LifecycleContext
    ): LifecycleContext {
        // An empty string counts as no override, so the original context is returned unchanged.
        val dataString: String? = lifecycleIntegration?.getDataString(activity)
            ?.takeIf { it.isNotEmpty() }

        if (dataString != null) {
            // The override forces ACTION_VIEW even when its URL fails validation; an
            // expo-development-client URL yields action VIEW with a null dataString.
            return LifecycleContext(
                type = lifecycleContext.type,
                action = Intent.ACTION_VIEW,
                dataString = dataString.takeIf {
                    DeepLinkValidator.isValid(activity, dataString)
                },
                referrer = lifecycleContext.referrer,
                timeInMillis = lifecycleContext.timeInMillis
            )
        }

        return lifecycleContext
    }

    private fun createContext(
        name: String,
        lifecycleIntegration: JalvatoLifecycleIntegration?,
        type: LifecycleType,
        activity: Activity
    ): LifecycleContext {
        val action: String? = activity.intent?.action

        // Ignore a deep link already disposed for this channel
        val intent = activity.intent
        // The deep link becomes null when this runner name already disposed the intent, when the
        // intent has no data, or when validation rejects it.
        var dataString = intent?.dataString
        if (
            (intent != null && intent.isDisposed(name)) ||
            dataString == null ||
            !DeepLinkValidator.isValid(activity, dataString)
        ) {
            dataString = null
        }

        // Keeps only the authority (host and port) of the referrer URI.
        val referrer: String? = activity.intent
            ?.getReferrer()
            ?.authority

        val lifecycleContext = LifecycleContext(
            type = type,
            action = action,
            dataString = dataString,
            referrer = referrer,
            timeInMillis = System.currentTimeMillis()
        )

        // Only LAUNCHED and FOREGROUNDED consult the integration; other types keep the
        // intent-derived context.
        return when (lifecycleContext.type) {
            LifecycleType.LAUNCHED -> {
                resolveContext(
                    lifecycleIntegration = lifecycleIntegration,
                    activity = activity,
                    lifecycleContext = lifecycleContext
                )
            }

            LifecycleType.FOREGROUNDED -> {
                resolveContext(
                    lifecycleIntegration = lifecycleIntegration,
                    activity = activity,
                    lifecycleContext = lifecycleContext
                )
            }

            else -> {
                // Do nothing.
                lifecycleContext
            }
        }
    }

    /*
    * Register
    * */
    fun addChannel(name: String) {
        // This overload never touches an existing runner, so its integration is preserved.
        if (runners.containsKey(name)) {
            return
        }

        runners[name] = LifecycleRunner(name)
    }

    fun addChannel(name: String, lifecycleIntegration: JalvatoLifecycleIntegration?) {
        if (runners.containsKey(name)) {
            // The existing runner and its channel are reused; only the integration is swapped,
            // including to null.
            runners[name]?.lifecycleIntegration = lifecycleIntegration
            return
        }

        runners[name] = LifecycleRunner(
            name = name,
            lifecycleIntegration = lifecycleIntegration
        )
    }

    /*
    *  Emit
    * */
    fun emit(
        type: LifecycleType,
        activity: Activity
    ) {
        // Builds a separate context per runner because disposal is tracked per name. With the same
        // intent, LAUNCHED then FOREGROUNDED carries the deep link only the first time, unless an
        // integration supplies one.
        runners.values.forEach { runner ->
            val lifecycleContext = createContext(
                name = runner.name,
                lifecycleIntegration = runner.lifecycleIntegration,
                type = type,
                activity = activity
            )

            runner.emit(lifecycleContext)

            // Disposal happens after the context is built, so the link is reported once to this
            // runner before being suppressed.
            activity.intent?.dispose(runner.name)
        }
    }

    /*
    * Receive
    * */
    /**
     * Register a lifecycle receiver for the named channel, creating the channel if needed.
     */
    fun register(
        name: String,
        receiver: suspend (LifecycleContext) -> Unit
    ) {
        // Uses the integration-free overload, so a runner added earlier with an integration keeps
        // it.
        addChannel(name)

        runners[name]?.register(receiver)
    }

    /*
    * Unregister
    * */
    fun revoke() {
        // A runner's revoke does the same teardown as unregister.
        runners.values.forEach { it.revoke() }

        // After clearing, emit reaches nothing until channels are added again.
        runners.clear()
    }

    /*
    * Unregister
    * */
    fun unregister(name: String) {
        // An unknown name is a no-op; otherwise the runner is torn down before its entry is
        // removed.
        runners[name]?.unregister()

        runners.remove(name)
    }
}
