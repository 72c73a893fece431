/*
 * Reports which of four motion and orientation sensors the device has, by asking CoreSensors for
 * the stored context on every property read.
 */
package com.dorbefen.locationmanager.kotlin

import android.content.Context

import com.dorbefen.locationmanager.util.Sensors as CoreSensors

/**
 * Device sensor availability.
 */
class Sensors internal constructor(private val context: Context) {

    /**
     * This is a getter, not a stored field, so getInstance runs again on each access.
     */
    private val sensors get() = CoreSensors.getInstance(context)

    val hasAccelerometer: Boolean get() = sensors.hasAccelerometer()
    val hasGyroscope: Boolean get() = sensors.hasGyroscope()
    val hasMagnetometer: Boolean get() = sensors.hasMagnetometer()
    val hasSignificantMotion: Boolean get() = sensors.hasSignificantMotion()
}
