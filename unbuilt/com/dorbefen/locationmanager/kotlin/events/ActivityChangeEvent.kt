/*
 * Wraps the library's activity-change event, forwarding the activity name and the JSON and map
 * conversions.
 */
package com.dorbefen.locationmanager.kotlin.events

import org.json.JSONObject

class ActivityChangeEvent(private val event: com.dorbefen.locationmanager.event.ActivityChangeEvent) {
    val activity : String get() = event.activityName
    val confidence : Int get() {
        // Reads confidence from the event's map, and reports 100 when the key is missing or its
        // value is not a Number.
        return (event.toMap()["confidence"] as? Number)?.toInt() ?: 100
    }

    fun toJson(): JSONObject = event.toJson()
    fun toMap(): Map<String, Any?> = event.toMap()
}
