/*
 * Reads the adapter's provider state and turns its two permission requests into suspend calls that
 * resume with the reported status mapped through fromValue.
 */
package com.dorbefen.locationmanager.kotlin

import android.content.Context
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation
import com.dorbefen.locationmanager.adapter.callback.TSRequestPermissionCallback
import com.dorbefen.locationmanager.kotlin.events.ProviderChangeEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class Authorization(private val context: Context) {
    private val adapter
        get() = BackgroundGeolocation.getInstance(context)

    val state: ProviderChangeEvent
        get() {
            // Each access reads the provider state again and builds a new event.
            return ProviderChangeEvent(adapter.getProviderState())
        }

    /**
     * Success and failure both resume normally, so a denied request returns a PermissionStatus
     * value instead of throwing.
     */
    suspend fun requestPermission(): PermissionStatus = suspendCancellableCoroutine { cont ->
        adapter.requestPermission(object : TSRequestPermissionCallback {
            override fun onFailure(status: Int) {
                cont.resume(PermissionStatus.fromValue(status))
            }

            override fun onSuccess(status: Int) {
                cont.resume(PermissionStatus.fromValue(status))
            }
        })
    }

    /**
     * Same pattern, but an unmatched status maps to REDUCED: 0 gives FULL, while 1 or 7 give
     * REDUCED.
     */
    suspend fun requestTemporaryFullAccuracy(usageDescriptionKey: String): AccuracyAuthorization = suspendCancellableCoroutine { cont ->
        adapter.requestTemporaryFullAccuracy(usageDescriptionKey, object : TSRequestPermissionCallback {
            override fun onFailure(status: Int) {
                cont.resume(AccuracyAuthorization.fromValue(status))
            }

            override fun onSuccess(status: Int) {
                cont.resume(AccuracyAuthorization.fromValue(status))
            }
        })
    }
}
