/*
 * Maps integer codes to tracking modes, and fromValue returns LOCATION for any code that matches
 * no entry.
 */
package com.dorbefen.locationmanager.kotlin.config

enum class TrackingMode(val value: Int) {
    GEOFENCE(0),
    LOCATION(1);


    companion object {
        fun fromValue(value: Int) : TrackingMode {
            return entries.firstOrNull { it.value == value } ?: LOCATION
        }
    }
}
