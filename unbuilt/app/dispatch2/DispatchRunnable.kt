/*
 * One Runnable type whose run method switches on kind to do one of many small deferred tasks,
 * casting target and payload to whatever each branch needs. Several branches send a value or an
 * error to a Flutter MethodChannel.Result. Kinds 26 and 27 clear the held result afterwards so it
 * is answered only once. Kinds 10 and 18 count down a CountDownLatch after their work to release a
 * waiting thread. A kind paired with the wrong objects fails with a ClassCastException when run
 * executes, not at construction.
 */
package app.dispatch2

import android.view.View
import com.facebook.appevents.aam.MetadataViewObserver
import io.flutter.plugin.common.MethodChannel
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference
import kotlin.jvm.internal.Ref

/**
 * The casts in the chosen branch are the only check on target and payload.
 */
class DispatchRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
  override fun run() {
    when (kind) {
      0 -> (target as R5.m).c((payload as String), false)
      1 -> {
        val holder = target as R5.t_2
        val userId = payload as String?
        val metadata = holder.h.d
        val sanitized = T5.e_2.a(1024, userId)
        val reference = metadata.g as AtomicMarkableReference<String?>
        synchronized(reference) {
          // The comparison and the store happen under the reference's own lock. An equal value
          // returns early, so it is neither re-marked nor followed by the scheduled call below.
          // Only a changed value is stored, with its mark set to true.
          if (sanitized == reference.reference) {
            return
          }
          reference.set(sanitized, true)
        }
        (metadata.c as S5.e_2).b.a(S.G_2(1, metadata))
      }
      2 -> {
        val owner = target as S.J_2
        val keys = payload as Set<M.q_2>
        val store = owner.a
        j4.i6_2.a()
        // The whole prune runs under store.b's lock. Entries are matched by equal a fields, not by
        // key identity, so if two map keys share the a of one requested key, both are removed.
        synchronized(store.b) {
          for (key in keys) {
            // collect first so the map is not changed while it is iterated
            val matches = ArrayList<Any?>()
            for (candidate in (store.h as HashMap<Any?, Any?>).keys) {
              if ((candidate as M.q_2).a.equals(key.a)) {
                matches.add(candidate)
              }
            }
            for (match in matches) {
              (store.h as HashMap<Any?, Any?>).remove(match)
            }
          }
        }
      }
      3 -> (target as S.E_2).l().u().j((payload as androidx.lifecycle.E_2))
      4 -> (target as S.C_2).u().f((payload as S.H_2))
      5 -> {
        // the result is not used
        I8.k_2.V((target as S.K_2).k as Iterable<*>)
      }
      6 -> {
        val owner = target as S.O_2
        val camera = payload as S.E_2
        // The removal and the clean-up happen under one lock. With two entries, the first removal
        // keeps e; the second empties c, then calls e.a(null) and nulls e and d.
        synchronized(owner.a) {
          owner.c.remove(camera)
          if (owner.c.isEmpty()) {
            owner.e.a(null)
            owner.e = null
            owner.d = null
          }
        }
      }
      7 -> {
        val surface = target as S.Y_2
        val stackTrace = payload as String
        try {
          // An exception from either call goes to the catch. The catch logs the stack trace passed
          // as payload, then throws an IllegalArgumentException that wraps the cause.
          surface.e.get()
          surface.e(S.Y_2.m.decrementAndGet(), "Surface terminated", S.Y_2.l.get())
        } catch (error: Exception) {
          j4.r5_2.b(
              "DeferrableSurface",
              "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace)
          // Throwing inside the lock means c and b are read for the message while surface.a is
          // held.
          synchronized(surface.a) {
            throw IllegalArgumentException(
                String.format(
                    "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                    surface,
                    surface.c,
                    surface.b),
                error)
          }
        }
      }
      8 -> MetadataViewObserver.a((target as View), (payload as MetadataViewObserver))
      9 -> {
        val metadata = target as X5.c_2
        (metadata.b as T5.h_2).i((metadata.a as String), payload as List<*>)
      }
      10 -> {
        val task = target as Runnable
        val latch = payload as CountDownLatch
        // finally counts down even when task throws, so a thread waiting on the latch is released
        // while the exception still propagates.
        try {
          task.run()
        } finally {
          latch.countDown()
        }
      }
      11 -> (target as Q0.c_2).v((payload as Ref.ObjectRef<*>).element)
      12 -> {
        (target as Q0.c_2).v(R0.a_2((payload as Exception).message))
      }
      13 -> (target as V7.b_2).b.b((payload as ArrayList<*>))
      14 -> (target as Q0.c_2).v(payload)
      15 -> (target as X0.d_2).f().onResult((payload as Q0.m))
      16 -> (target as X0.d_2).f().v((payload as Ref.ObjectRef<*>).element)
      17 -> (target as X0.d_2).f().v((payload as R0.c_2))
      18 -> {
        val uploader = target as Y5.d_2
        val latch = payload as CountDownLatch
        try {
          val transportContext = uploader.h.a.b(l3.d_2.HIGHEST)
          o3.p_2.a().d.a(transportContext, 1)
        } catch (_: Exception) {}
        latch.countDown()
      }
      19 -> (target as Z0.c_2).g().onResult((payload as Q0.m))
      20 -> (target as Z0.c_2).g().v((payload as Ref.ObjectRef<*>).element)
      21 -> (target as Z0.c_2).g().v((payload as R0.c_2))
      22 -> (target as Z0.c_2).g().v((payload as R0.g_2))
      // The safe call makes this do nothing when b is null.
      23 -> (target as Z7.d_2).b?.success(payload)
      24 -> (target as Z7.d_2).b?.error("MOBILE_SCANNER_BARCODE_ERROR", (payload as String), null)
      25 -> (target as Z7.f_2).b?.success(j4.H6_2.a(payload as o8.d_2))
      26 ->
          (target as Z7.r_2).let {
            it.h?.success(mapOf("name" to "barcode", "data" to (payload as List<Any>?)))
            // Clearing h makes a later delivery a no-op instead of a second reply on the same
            // Result, which Flutter does not allow.
            it.h = null
          }
      27 -> (target as Z7.r_2).let {
        it.h?.error("MOBILE_SCANNER_BARCODE_ERROR", (payload as String), null)
        it.h = null
      }
      28 -> {
        // Builds a flat reply map, except that width and height are nested under "size".
        val info = payload as a8.d_2
        (target as MethodChannel.Result).success(
            mapOf(
                "textureId" to info.g,
                "size" to mapOf("width" to info.a, "height" to info.b),
                "naturalDeviceOrientation" to info.c,
                "handlesCropAndRotation" to info.e,
                "sensorOrientation" to info.d,
                "currentTorchState" to info.f,
                "numberOfCameras" to info.h,
                "cameraDirection" to info.i))
      }

      else ->
        with(target as Exception) {
          // In this branch target holds the exception and payload holds the Result, the reverse of
          // kinds 23 to 28; any unmatched exception type gets the generic error code.
          when (this) {
            is Z7.b_2 -> {
              (payload as MethodChannel.Result).error(
                  "MOBILE_SCANNER_ALREADY_STARTED_ERROR",
                  "The scanner was already started.",
                  null,
              )
            }
            is Z7.e_2 -> {
              (payload as MethodChannel.Result).error(
                  "MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.",
                  null)
            }
            is Z7.v_2 -> {
              (payload as MethodChannel.Result).error(
                  "MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null)
            }
            else -> {
              (payload as MethodChannel.Result).error(
                  "MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)
            }
          }
        }
    }
  }
}
