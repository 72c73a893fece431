/*
 * Offers suspending versions of the BackgroundGeolocation geofence calls, which report their
 * results through callbacks. Each method suspends in suspendCancellableCoroutine, starts one
 * adapter call and resumes with its result. A failure becomes a RuntimeException that carries the
 * adapter's message or a fixed fallback that names the call. Geofence arguments are unwrapped to
 * their TSGeofence, and the TSGeofence results are wrapped in new Geofence objects.
 */
package com.dorbefen.locationmanager.kotlin

import android.content.Context
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation
import com.dorbefen.locationmanager.adapter.callback.TSCallback
import com.dorbefen.locationmanager.adapter.callback.TSGetGeofenceCallback
import com.dorbefen.locationmanager.adapter.callback.TSGetGeofencesCallback
import com.dorbefen.locationmanager.adapter.callback.TSGeofenceExistsCallback
import com.dorbefen.locationmanager.geofence.TSGeofence
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GeofenceManager(private val context: Context) {

    /**
     * Not cached: every access calls BackgroundGeolocation.getInstance with the stored context.
     */
    private val adapter: BackgroundGeolocation
        get() = BackgroundGeolocation.getInstance(context)


    suspend fun add(geofence: Geofence) {
        // No cancellation handler is registered, so cancelling the caller only abandons the wait.
        // kotlinx.coroutines ignores a later resume on the cancelled continuation.
        suspendCancellableCoroutine<Unit> { cont ->
            adapter.addGeofence(geofence.tsGeofence, object : TSCallback {
                override fun onSuccess() {
                    cont.resume(Unit)
                }

                override fun onFailure(errorMsg: String?) {
                    // A null error message still produces an exception, using the fallback text.
                    cont.resumeWithException(RuntimeException(errorMsg ?: "addGeofence failed"))
                }
            })

        }
    }

    suspend fun addAll(list: List<Geofence>) {
        // Every Geofence is unwrapped and the whole list goes to one addGeofences call, so one
        // success or one failure is reported for the entire list.
        return suspendCancellableCoroutine { cont ->
            adapter.addGeofences(list.map { it.tsGeofence }, object : TSCallback {
                override fun onSuccess() {
                    cont.resume(Unit)
                }

                override fun onFailure(errorMsg: String?) {
                    cont.resumeWithException(RuntimeException(errorMsg ?: "addGeofences failed"))
                }
            })
        }
    }

    suspend fun exists(identifier: String): Boolean {
        // The callback here has only onResult, so this method never turns an adapter error message
        // into an exception.
        return suspendCancellableCoroutine { cont ->
            adapter.geofenceExists(identifier, object : TSGeofenceExistsCallback {
                override fun onResult(exists: Boolean) {
                    cont.resume(exists)
                }
            })
        }
    }

    /**
     * Declared as operator, so callers can write manager[identifier].
     */
    suspend operator fun get(identifier: String): Geofence {
        return suspendCancellableCoroutine { cont ->
            adapter.getGeofence(identifier, object : TSGetGeofenceCallback {
                override fun onSuccess(geofence: TSGeofence) {
                    cont.resume(Geofence(geofence))
                }

                override fun onFailure(errorMsg: String?) {
                    cont.resumeWithException(RuntimeException(errorMsg ?: "getGeofence failed"))
                }
            })
        }
    }

    suspend fun getAll(): List<Geofence> {
        // Each TSGeofence gets its own wrapper, so an empty list from the adapter yields an empty
        // list.
        return suspendCancellableCoroutine { cont ->
            adapter.getGeofences(object : TSGetGeofencesCallback {
                override fun onSuccess(geofences: List<TSGeofence>) {
                    val list = geofences.map { Geofence(it) }
                    cont.resume(list)
                }

                override fun onFailure(errorMsg: String?) {
                    cont.resumeWithException(RuntimeException(errorMsg ?: "getGeofences failed"))
                }
            })
        }
    }

    suspend fun remove(identifier: String) {
        return suspendCancellableCoroutine { cont ->
            adapter.removeGeofence(identifier, object : TSCallback {
                override fun onSuccess() {
                    cont.resume(Unit)
                }

                override fun onFailure(errorMsg: String?) {
                    cont.resumeWithException(RuntimeException(errorMsg ?: "removeGeofence failed"))
                }
            })

        }
    }

    /**
     * A null argument selects the removeGeofences overload that takes no identifiers. Any list,
     * even an empty one, goes to the overload that takes identifiers.
     */
    suspend fun removeAll(identifiers: List<String>? = null) {
        return suspendCancellableCoroutine { cont ->
            val callback = object : TSCallback {
                override fun onSuccess() {
                    cont.resume(Unit)
                }

                override fun onFailure(errorMsg: String?) {
                    cont.resumeWithException(RuntimeException(errorMsg ?: "removeGeofences failed"))
                }
            }

            if (identifiers != null) {
                adapter.removeGeofences(identifiers, callback)
            } else {
                adapter.removeGeofences(callback)
            }
        }
    }
}
