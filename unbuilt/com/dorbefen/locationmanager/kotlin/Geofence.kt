/*
 * Wraps a TSGeofence and exposes its data as read-only properties whose getters read the wrapped
 * object on every access instead of keeping copies. A few getters also convert values: extras into
 * a map, the state timestamp into a Date, and the entry-state code into the Kotlin EntryState
 * enum. Builder collects settings in a TSGeofence.Builder and wraps what it builds in a new
 * Geofence, which GeofenceManager then unwraps through tsGeofence.
 */
package com.dorbefen.locationmanager.kotlin

import android.location.Location
import com.dorbefen.locationmanager.geofence.TSGeofence
import com.dorbefen.locationmanager.util.Util
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

@Suppress("unused")
class Geofence(internal val tsGeofence: TSGeofence) {

    val center: Location
        get() = tsGeofence.center
    val entryState: EntryState
        get() = when (tsGeofence.entryState) {
            TSGeofence.EntryState.INSIDE.value() -> EntryState.INSIDE
            TSGeofence.EntryState.PENDING_EXIT.value() -> EntryState.PENDING_EXIT
            else -> EntryState.OUTSIDE
        }
    /**
     * Null when the wrapped geofence has no extras. Otherwise each read converts them again
     * through Util.toMap, which may throw JSONException.
     */
    val extras: Map<String, Any>?
        @Throws(JSONException::class)
        get() = tsGeofence.extras?.let { Util.toMap(it) }
    val hits: Int
        get() = tsGeofence.hits
    val identifier: String
        get() = tsGeofence.identifier
    val latitude: Double
        get() = tsGeofence.latitude
    val loiteringDelay: Int
        get() = tsGeofence.loiteringDelay
    val longitude: Double
        get() = tsGeofence.longitude
    val notifyOnDwell: Boolean
        get() = tsGeofence.notifyOnDwell
    val notifyOnEntry: Boolean
        get() = tsGeofence.notifyOnEntry
    val notifyOnExit: Boolean
        get() = tsGeofence.notifyOnExit
    val radius: Float
        get() = tsGeofence.radius
    // Stored in seconds; a non-positive value means the state was never updated.
    val stateUpdatedAt: Date?
        get() {
            val updatedAt = tsGeofence.stateUpdatedAt
            // Multiplying before toLong keeps fractions as milliseconds, so 12.345 seconds becomes
            // 12345 ms rather than 12000.
            return if (updatedAt > 0.0) Date((updatedAt * 1000).toLong()) else null
        }
    val vertices: List<List<Double>>
        get() = tsGeofence.vertices
    val isPolygon: Boolean
        get() = tsGeofence.isPolygon()


    /**
     * Both serializations come directly from the wrapped TSGeofence and do not pass through the
     * converting getters above.
     */
    fun toJson(): JSONObject = tsGeofence.toJson()
    fun toMap(): Map<String, Any> = tsGeofence.toMap()


    class Builder {
        // Each setter forwards to this builder and returns this Builder through apply, so calls
        // can be chained. build is the only method here that declares TSGeofence.Exception.
        private val builder: TSGeofence.Builder = TSGeofence.Builder()

        @Throws(TSGeofence.Exception::class)
        fun build(): Geofence {
            return Geofence(builder.build())
        }

        fun setExtras(value: Map<String, Any>) = apply {
            // The map is turned into a JSONObject here, and the extras getter turns it back into a
            // map through Util.toMap.
            builder.setExtras(JSONObject(value))
        }

        fun setIdentifier(value: String) = apply {
            builder.setIdentifier(value)
        }

        fun setLatitude(value: Double) = apply {
            builder.setLatitude(value)
        }

        fun setLoiteringDelay(value: Int) = apply {
            builder.setLoiteringDelay(value)
        }

        fun setLongitude(value: Double) = apply {
            builder.setLongitude(value)
        }

        fun setNotifyOnDwell(value: Boolean) = apply {
            builder.setNotifyOnDwell(value)
        }

        fun setNotifyOnEntry(value: Boolean) = apply {
            builder.setNotifyOnEntry(value)
        }

        fun setNotifyOnExit(value: Boolean) = apply {
            builder.setNotifyOnExit(value)
        }

        fun setRadius(value: Float) = apply {
            builder.setRadius(value)
        }

        fun setVertices(value: List<List<Double>>) = apply {
            builder.setVertices(value)
        }

    }

    /**
     * Kotlin-side form of the three cases that the entryState getter tells apart.
     */
    enum class EntryState {
        OUTSIDE, INSIDE, PENDING_EXIT
    }
}
