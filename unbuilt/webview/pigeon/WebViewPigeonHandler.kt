/*
 * Dispatches calls from several callback interfaces to one behaviour each, chosen by the
 * channelIndex fixed at construction, which is the only state an instance holds. Replies from
 * channel sends are checked for an error list or a missing connection. Incoming channel messages
 * are decoded from an argument list and answered with a one-element success list or a
 * three-element error list. Factory calls return a fresh empty collection, and change events
 * forward a nullable string to BackgroundGeolocation.
 */
package webview.pigeon

import android.util.Log
import android.webkit.WebViewClient
import binding.Binding
import channel.ErrorChannelSender
import channel.StringRequestHandler
import com.google.firebase.abt.component.AbtRegistrar
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation
import com.dorbefen.locationmanager.config.TSConfig
import host.Host
import io.flutter.plugin.common.BasicMessageChannel
import messaging.ReplyHandler
import app.jalvato.Helpers
import views.ViewCondition
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

/** Multi-purpose callback; [channelIndex] selects what each method does. */
class WebViewPigeonHandler (
    val channelIndex: Int
): ReplyHandler,
    BasicMessageChannel.MessageHandler<Any?>,
    TSConfig.EventListener,
    ViewCondition,
    L5.e_2,
    G6.o_2 {

    /**
     * The extra argument is ignored, so the instance behaves exactly as if built from channelIndex
     * alone.
     */
    constructor(channelIndex: Int, o: Any?) : this(channelIndex)

    /**
     * Both arguments are ignored and the index is fixed at 28, which falls to the else branch of
     * every when below: a doUpdateVisitedHistory reply, an ArrayDeque from f, the string-handler
     * branch of onMessage and the second geolocation call in onChange.
     */
    constructor(host: Host, binding: Binding) : this(28)

    /** Checks if the view is currently focused */
    override fun isViewFocused(view: android.view.View): Boolean {
        return view.hasFocus()
    }

    override fun create(c: L5.c_2): Any {
        // The cast fails with ClassCastException when the argument has any other runtime type.
        return AbtRegistrar.a(c as q.h1_2)
    }

    override fun onReply(o: Any?) {
        // Indices 0 to 7 pick the WebViewClient channel name used in the connection-error message,
        // and any other index, such as 8, reports doUpdateVisitedHistory.
        return when (channelIndex) {
            0 -> handleChannelError(
                o,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading"
            )

            1 -> handleChannelError(
                o,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageCommitVisible"
            )

            2 -> handleChannelError(
                o,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError"
            )

            3 -> handleChannelError(
                o,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageFinished"
            )

            4 -> handleChannelError(
                o,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest"
            )

            5 -> handleChannelError(
                o,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission"
            )

            6 -> handleChannelError(
                o,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError"
            )

            7 -> handleChannelError(
                o,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged"
            )

            else -> handleChannelError(
                o,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory"
            )
        }
    }

    /**
     * A List reply is the channel's answer: with two or more elements it is an error, and a
     * shorter list is taken as success, so nothing is sent. A non-list reply, including null,
     * means the channel was not reached and is reported as channel-error naming the channel.
     */
    private fun handleChannelError(o: Any?, channel: String) {
        if (o is List<*>) {
            if (o.size > 1) {
                // Elements 0 and 1 become the code and message, and getOrNull lets a two-element
                // list give null details instead of failing on index 2. A non-String in those
                // slots throws ClassCastException.
                ErrorChannelSender.send(
                    FlutterError(
                        o[0] as String,
                        o[1] as String,
                        (o.getOrNull(2) as String?)
                    )
                )
                FlutterWebViewClient.status
            } else {
                FlutterWebViewClient.status
            }
        } else {
            Helpers.reportError(
                "channel-error",
                "Unable to establish connection on channel: '$channel'.",
                ""
            )
            FlutterWebViewClient.status
        }
    }

    /**
     * Each call builds a new empty container, so callers never share one. For example, index 21
     * gives a TreeMap, whose keys must be mutually comparable, and any index outside 19 to 26
     * gives an ArrayDeque.
     */
    override fun f(): Any {
        return when (channelIndex) {
            19 -> G6.n_2(true)
            20 -> LinkedHashMap<Any?, Any?>()
            21 -> TreeMap<Any?, Any?>()
            22 -> ConcurrentHashMap<Any?, Any?>()
            23 -> ConcurrentSkipListMap<Any?, Any?>()
            24 -> ArrayList<Any?>()
            25 -> LinkedHashSet<Any?>()
            26 -> TreeSet<Any?>()
            else -> ArrayDeque<Any?>()
        }
    }

    override fun onMessage(o: Any?, reply: BasicMessageChannel.Reply<Any?>) {

        return when (channelIndex) {
            // Arguments arrive as [client, flag]. Only a FlutterWebViewClient can store the flag,
            // so any other client type throws inside the try and is answered as an error reply.
            9 -> {
                val args = o as List<Any?>
                val webViewClient = (args[0] as WebViewClient)
                val returnValue = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    if (webViewClient !is FlutterWebViewClient) {
                        throw IllegalStateException("This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading.")
                    }
                    webViewClient.returnValueForShouldOverrideUrlLoading = returnValue
                    // A single null element is the success reply for a call that has no result.
                    listOf<Any?>(null)
                } catch (exception: Throwable) {
                    wrapError(exception)
                }
                reply.reply(wrapped)
            }

            else -> {
                // Element 0 must be a String, and its handled result is sent back as the only
                // element of the reply list.
                val args = o as List<Any?>
                val value = args[0] as String
                val wrapped: List<Any?> = try {
                    listOf<Any?>(StringRequestHandler.handle(value))
                } catch (exception: Throwable) {
                    wrapError(exception)
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Builds the error reply as [code, message, details]. For example, the IllegalStateException
     * above becomes ["IllegalStateException", its toString, "Cause: null, Stacktrace: ..."], since
     * it was made without a cause.
     */
    private fun wrapError(exception: Throwable): List<Any?> {
        return if (exception is FlutterError) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
        }
    }

    /**
     * The cast admits null, so a null value is passed on unchanged. Index 15 uses the first
     * geolocation call and every other index uses the second.
     */
    override fun onChange(o: Any?) {
        val s = o as String?
        return when (channelIndex) {
            15 -> BackgroundGeolocation.a(s)
            else -> BackgroundGeolocation.b(s)
        }
    }
}
