/*
 * Exposes battery-optimization and power-manager settings by delegating to the Java DeviceSettings
 * singleton, except power-save mode, which comes from the adapter. Each request method wraps a
 * non-null Java request in the Kotlin DeviceSettingsRequest and passes null through unchanged.
 */
package com.dorbefen.locationmanager.kotlin

import android.content.Context
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation

class DeviceSettings(private val context: Context) {
    private val adapter
        get() = BackgroundGeolocation.getInstance(context)

    private val impl
        // Synchronous helpers mapped to the Java DeviceSettings singleton
        get() = com.dorbefen.locationmanager.device.DeviceSettings.getInstance()

    val isIgnoringBatteryOptimizations: Boolean
        get() = impl.isIgnoringBatteryOptimization(context)

    val isPowerSaveMode: Boolean
        get() = adapter.isPowerSaveMode()

    /**
     * The action string selects the screen, and each show and request pair uses the same literal.
     */
    fun showIgnoreBatteryOptimizations(): Boolean = impl.show(context, "IGNORE_BATTERY_OPTIMIZATIONS")

    fun requestIgnoreBatteryOptimizations(): DeviceSettingsRequest? {
        val req = impl.request(context, "IGNORE_BATTERY_OPTIMIZATIONS")
        return req?.let { DeviceSettingsRequest(it) }
    }

    fun showPowerManager(): Boolean = impl.show(context, "POWER_MANAGER")

    fun requestPowerManager(): DeviceSettingsRequest? {
        val req = impl.request(context, "POWER_MANAGER")
        return req?.let { DeviceSettingsRequest(it) }
    }
}
