/*
 * Wraps the adapter's stored-location operations: count, fetch, insert, delete and sync. The
 * callback-based ones become suspend functions through suspendCancellableCoroutine, resuming with
 * the result on success and throwing a RuntimeException on failure. Fetch and sync turn each
 * record's JSON object into an insertion-ordered map of its top-level keys, leaving nested values
 * as the JSON objects and arrays that get returns.
 */
package com.dorbefen.locationmanager.kotlin

import android.content.Context
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation
import com.dorbefen.locationmanager.adapter.callback.TSCallback
import com.dorbefen.locationmanager.adapter.callback.TSGetLocationsCallback
import com.dorbefen.locationmanager.adapter.callback.TSInsertLocationCallback
import com.dorbefen.locationmanager.adapter.callback.TSSyncCallback
import com.dorbefen.locationmanager.data.LocationModel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.json.JSONObject

class DataStore(private val context: Context) {
    private val adapter
        get() = BackgroundGeolocation.getInstance(context)

    /**
     * Read synchronously from the adapter on each access.
     */
    val count: Int get() = adapter.getCount()

    // Callback-based via suspendCancellableCoroutine, mapping
    // getLocations to `all` and sync to `sync`
    suspend fun all(): List<Map<String, Any?>> =
        suspendCancellableCoroutine { cont ->
            adapter.getLocations(object : TSGetLocationsCallback {
                override fun onSuccess(records: List<LocationModel>) {
                    cont.resume(records.mapNotNull { model ->
                        // Records whose json is not a JSONObject are skipped
                        (model.json as? JSONObject)?.let { json ->
                            val map = LinkedHashMap<String, Any?>()
                            // Keys are copied in the order keys() yields them; a JSON null is
                            // stored as the JSONObject.NULL sentinel, not Kotlin null.
                            val keys = json.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                map[key] = json.get(key)
                            }
                            map
                        }
                    })
                }

                override fun onFailure(error: Int?) {
                    // The error code is nullable, and a null code appears as the text null in the
                    // message.
                    cont.resumeWithException(RuntimeException("getLocations error: $error"))
                }
            })
        }

    fun destroy(uuid: String) { adapter.destroyLocation(uuid) }

    /**
     * Gives the caller no completion signal; destroyAllAsync suspends until the adapter reports
     * back.
     */
    fun destroyAll() { adapter.destroyLocations() }

    suspend fun destroyAllAsync() {
        suspendCancellableCoroutine<Unit> { cont ->
            adapter.destroyLocations(object : TSCallback {
                override fun onSuccess() {
                    cont.resume(Unit)
                }

                // A null status falls back to a fixed message so the exception always has one.
                override fun onFailure(status: String?) {
                    cont.resumeWithException(
                        RuntimeException(status ?: "destroyLocations failed")
                    )
                }
            })
        }
    }

    suspend fun insert(params: Map<String, Any?>): String =
        suspendCancellableCoroutine { cont ->
            val json = JSONObject(params)
            adapter.insertLocation(json, object : TSInsertLocationCallback {
                // Resumes with the uuid string the adapter reports for the new record.
                override fun onSuccess(uuid: String) {
                    cont.resume(uuid)
                }

                override fun onFailure(error: String?) {
                    cont.resumeWithException(RuntimeException(error ?: "insertLocation failed"))
                }
            })
        }

    /**
     * Applies the same record-to-map conversion as all() to the records the sync callback hands
     * back.
     */
    suspend fun sync(): List<Map<String, Any?>> =
        suspendCancellableCoroutine { cont ->
            adapter.sync(object : TSSyncCallback {
                override fun onSuccess(records: MutableList<LocationModel>) {
                    cont.resume(records.mapNotNull { model ->
                        // Records whose json is not a JSONObject are skipped
                        (model.json as? JSONObject)?.let { json ->
                            val map = LinkedHashMap<String, Any?>()
                            val keys = json.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                map[key] = json.get(key)
                            }
                            map
                        }
                    })
                }

                override fun onFailure(error: String?) {
                    // Uses the adapter's message when present, otherwise a fixed fallback.
                    cont.resumeWithException(RuntimeException(error ?: "sync failed"))
                }
            })
        }
}
