/*
 * Wraps a geofence event, exposing its action, the fields of the geofence involved and the
 * location that triggered it, and forwarding the JSON and map conversions.
 */
package com.dorbefen.locationmanager.kotlin.events

import com.dorbefen.locationmanager.util.Util

import org.json.JSONObject

class GeofenceEvent (private val event: com.dorbefen.locationmanager.event.GeofenceEvent){
    val action: String get() = event.action
    /**
     * Null when the geofence has no extras; otherwise the extras are converted to a map again on
     * every read.
     */
    val extras: Map<String, Any?>? get() = event.geofence.extras?.let { Util.toMap(it) }
    val identifier: String get() = event.geofence.identifier
    val latitude: Double get() = event.geofence.latitude
    /**
     * Builds a new LocationEvent wrapper on every access, so two reads give two distinct objects.
     */
    val location: LocationEvent get() = LocationEvent(event.locationEvent)
    val longitude: Double get() = event.geofence.longitude

    /**
     * The radius of the geofence
     *
     * @returns A float representing the radius of the geofence
     * */
    val radius: Float get() = event.geofence.radius

    fun toJson(): JSONObject = event.toJson()
    fun toMap(): Map<String, Any?> = event.toMap()
}
