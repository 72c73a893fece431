/*
 * Describes a change in geofence state: off passes the deactivated list through as strings, and on
 * wraps each activated geofence in a Geofence.
 */
package com.dorbefen.locationmanager.kotlin.events

import com.dorbefen.locationmanager.kotlin.Geofence

class GeofencesChangeEvent(private val event: com.dorbefen.locationmanager.event.GeofencesChangeEvent){
    val off: List<String>
        get() = event.deactivatedGeofences

    val on: List<Geofence>
        get() = event.activatedGeofences.map { Geofence(it) }
}
