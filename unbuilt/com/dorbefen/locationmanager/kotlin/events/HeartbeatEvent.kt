/*
 * Wraps a heartbeat event, exposing its location as a LocationEvent and forwarding the JSON and
 * map conversions.
 */
package com.dorbefen.locationmanager.kotlin.events

import org.json.JSONObject

class HeartbeatEvent(private val event: com.dorbefen.locationmanager.event.HeartbeatEvent ) {
    /**
     * Computed once on first read and then cached by lazy. It is null when the heartbeat has no
     * location or when buildWithTSLocation throws, in which case the exception is dropped.
     */
    val location: LocationEvent? by lazy {
        event.location?.let {
            try {
                val locationEvent = com.dorbefen.locationmanager.event.LocationEvent.buildWithTSLocation(it)
                LocationEvent(locationEvent)
            } catch (e: Exception) {
                // Building the event failed; leave the location empty.
                null
            }
        }
    }

    fun toJson(): JSONObject = event.toJson()
    fun toMap(): Map<String, Any?> = event.toMap()
}
