/*
 * Turns a one-argument callback into one of four reactions chosen by kind, and always returns
 * r_2.a. The kinds handle completing a completer, reacting to a matching file name, failing a
 * channel's queued updates, and stopping work while cancelling a future.
 */
package datastore.callbacks

import F1.b_2

import H8.r_2

import com.google.common.util.concurrent.ListenableFuture

import d1.a0

import h9.H_2

import i2.x_2

import i9.j_2
import i9.p_2
import i9.y_2

import java.io.File
import java.util.concurrent.CancellationException

import app.internal.detect.i1_2

import kotlin.jvm.internal.Lambda

import n0.h_2

import r6.v_2

/** Single-argument callback whose behaviour is selected by [kind]. */
class UpdateCallbackAdapter(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val payload: Any?,
) : Lambda<r_2>(1), Function1<Any?, r_2> {
    override fun invoke(value: Any?): r_2 {
        when (kind) {
            // Maps the outcome onto the completer: a CancellationException calls b(), any other
            // throwable calls c(), and null calls a() with payload's F() result.
            0 -> {
                val throwable = value as Throwable?
                if (throwable != null) {
                    if (throwable is CancellationException) {
                        (receiver as h_2).b()
                    } else {
                        (receiver as h_2).c(throwable)
                    }
                } else {
                    val result = (payload as H_2).F()
                    (receiver as h_2).a(result)
                }
            }
            1 -> {
                // Acts only when the string equals the receiver file's name.
                if ((value as String?) == (receiver as File).name) {
                    i1_2.a(payload as y_2, r_2.a)
                }
            }
            // The receiver callback runs first, then the channel is closed with the throwable,
            // then it is drained.
            2 -> {
                val throwable = value as Throwable?
                (receiver as F1.b_2).invoke(throwable)
                val channelHolder = payload as v_2
                (channelHolder.c as j_2).j(throwable, false)

                // Fail every pending update still queued in the channel.
                while (true) {
                    var success = false

                    (channelHolder.c as j_2).m().also {
                        // A p_2 or null from m() ends the loop. Every other element is an a0 whose
                        // b is failed with the throwable, or with a new CancellationException when
                        // the throwable is null.
                        success = it is p_2 || it == null

                        if (!success) {
                            val unwrappedReturn = (it as a0).b
                            val t = throwable ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                            unwrappedReturn.e0(t)
                        }
                    }

                    if (success) {
                        return r_2.a
                    }
                }
            }
            else -> {
                // Only a j2.r_2 stops the receiver, using its a value. The future is cancelled
                // without interruption in every case, including a null throwable.
                val throwable = value as Throwable?
                if (throwable is j2.r_2) {
                    (receiver as x_2).stop(throwable.a)
                }
                (payload as ListenableFuture<*>).cancel(false)
            }
        }

        return r_2.a
    }
}
