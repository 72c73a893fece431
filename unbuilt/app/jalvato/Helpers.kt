/*
 * Inline helpers for small repeated jobs: concatenating strings through StringBuilder, combining
 * hash codes, timing a trace section, wrapping flows, looking up map values after parameter
 * checks, and reporting FlutterError values back over reply channels. None keeps state; each
 * returns its result or performs its single side effect.
 */
package app.jalvato

import app.flow.FlowAdapter
import app.sink.Sink
import app.producer.Producer
import app.result.ItemEntry
import app.provider.Flow
import app.provider.FlowUtils
import app.binding.Adapter
import app.binding.Source
import app.binding.Target
import app.webview.FlutterError
import app.webview.ReplyCodec
import app.dispatch.Dispatcher
import app.handler.Handler
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import app.failure.Wrapper
import java.util.Arrays
import java.util.Locale
import app.channel.CallContext
import kotlin.jvm.internal.Intrinsics

inline fun reportError(code: String, reason: String, details: String) {
    Wrapper.wrap(FlutterError(code, reason, details))
}

inline fun StringBuilder.appendAll(
    prefix: String,
    body: String,
    suffix: String,
    extra: String,
) {
    // Uses the Kotlin vararg append, adding the four strings in order.
    append(prefix, body, suffix, extra)
}

inline fun joinPair(prefix: String, suffix: String): String = prefix + suffix

inline fun joinTriple(
    prefix: String,
    mid: String,
    suffix: String,
): String = prefix + mid + suffix

// A null string counts as "null".
inline fun sumLength(total: Int, s: String?): Int = total + s.toString().length

/**
 * Int arithmetic wraps on overflow; for example state 1, hash 2 and multiplier 31 give (1 + 2) *
 * 31 = 93.
 */
inline fun hashCombine(state: Int, s: String, multiplier: Int): Int =
    (state + s.hashCode()) * multiplier

/**
 * Long.hashCode folds the high and low 32 bits together before combining.
 */
inline fun hashCombineLong(value: Long, state: Int, multiplier: Int): Int =
    (state + value.hashCode()) * multiplier

/**
 * Ends the innermost open trace section, then returns nanoseconds since startNanos, which must
 * come from elapsedRealtimeNanos for the difference to mean anything.
 */
inline fun elapsedSince(startNanos: Long): Long {
    Trace.endSection()
    return SystemClock.elapsedRealtimeNanos() - startNanos
}

/**
 * Long overflow wraps silently.
 */
inline fun multiplyAdd(a: Long, b: Long, c: Long, d: Long): Long = a * b + c + d

inline fun wrapFlow(upstream: Source, transform: Target, context: Int): Flow =
    FlowUtils.wrap(Adapter(context, 0, upstream, transform))

inline fun toFlow(builder: Producer, bufferCapacity: Int): Flow =
    FlowUtils.wrap(FlowAdapter(builder, bufferCapacity, 2))

// Fails with a NullPointerException when the next element is null.
inline fun <T> classCastError(iterator: Iterator<T>): ClassCastException =
    iterator.next()!!.javaClass.let { ClassCastException() }

inline fun lookupValue(
    entries: Map<String, Any?>?,
    entriesName: String,
    callback: CallContext?,
    callbackName: String,
    key: String,
): Any? {
    // Parameter checks reported under the caller's parameter names.
    Intrinsics.checkNotNullParameter(entries, entriesName)
    Intrinsics.checkNotNullParameter(callback, callbackName)
    // entries is non-null after the checks; an absent key returns null.
    return entries!![key]
}

/**
 * StringBuilder(prefix) starts with prefix as content, not as a capacity.
 */
inline fun buildWithLong(number: Long, prefix: String): String {
    return StringBuilder(prefix).append(number).toString()
}

inline fun buildWithInts(prefix: String, first: Int, second: Int, separator: String): String {
    return StringBuilder(prefix).append(first).append(separator).append(second).toString()
}

inline fun buildPair(value: String, suffix: String): String {
    return StringBuilder().append(value).append(suffix).toString()
}

inline fun buildWithChar(prefix: String, value: String, suffix: Char): String {
    return StringBuilder().append(prefix).append(value).append(suffix).toString()
}

inline fun buildTriple(prefix: String, value: String, suffix: String): String {
    return StringBuilder().append(prefix).append(value).append(suffix).toString()
}

inline fun StringBuilder.appendLongAndString(value: Long, suffix: String): String {
    return append(value).append(suffix).toString()
}

/**
 * Puts prefix before the receiver's current contents and returns a new string; the receiver itself
 * is not modified.
 */
inline fun StringBuilder.prefixBuilder(prefix: String): String {
    return StringBuilder().append(prefix).append(this).toString()
}

inline fun StringBuilder.appendFour(a: String, b: String, c: String, d: String): String {
    return append(a).append(b).append(c).append(d).toString()
}

inline fun formatInto(
    args: Array<Any?>,
    count: Int,
    locale: Locale,
    pattern: String,
    builder: StringBuilder,
): String {
    // Only the first count args are formatted; Arrays.copyOf pads with nulls if count exceeds
    // args.size and throws on a negative count.
    return builder.append(
        String.format(locale, pattern, *Arrays.copyOf(args, count)),
    ).toString()
}

inline fun createBuilder(value: Int, prefix: String, suffix: String): StringBuilder {
    return StringBuilder(prefix).append(value).append(suffix)
}

inline fun newBuilderPair(first: String, second: String): StringBuilder {
    return StringBuilder().append(first).append(second)
}

inline fun logDebug(value: Int, prefix: String, tag: String) {
    Log.d(tag, StringBuilder().append(prefix).append(value).toString())
}

inline fun sendReply(body: FlutterError, value: String, channelName: Any?) {
    // Builds the reply payload by wrapping body and passing it through ItemEntry.create before
    // ReplyCodec.send.
    ReplyCodec.send(value, channelName, ItemEntry.create(Wrapper.wrap(body)))
}

inline fun dispatchTo(sink: Sink) {
    Dispatcher.dispatch(sink, Handler(4))
}

/**
 * The four strings are written in parameter order, one write each.
 */
inline fun writeFour(sink: Sink, first: String, second: String, third: String, fourth: String) {
    sink.write(first)
    sink.write(second)
    sink.write(third)
    sink.write(fourth)
}

/**
 * Any non-null value triggers the exception; null passes through.
 */
inline fun failIfPresent(value: Any?) {
    if (value != null) {
        throw ClassCastException()
    }
}

inline fun sendError(
    channelName: Any?,
    code: String,
    reason: String,
    details: String,
    value: String,
) {
    // Same path as sendReply, but builds the FlutterError from code, reason and details.
    ReplyCodec.send(value, channelName, ItemEntry.create(Wrapper.wrap(FlutterError(code, reason, details))))
}
