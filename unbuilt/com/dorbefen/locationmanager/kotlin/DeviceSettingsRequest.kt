/*
 * Read-only view over the Java request; seen and lastSeenAt call toMap() again and cast on every
 * access.
 */
package com.dorbefen.locationmanager.kotlin

class DeviceSettingsRequest(
    private val req: com.dorbefen.locationmanager.device.DeviceSettingsRequest
) {
    val action: String
        get() = req.action

    val seen: Boolean
        get() = req.toMap()["seen"] as Boolean

    val lastSeenAt: Long
        get() = req.toMap()["lastSeenAt"] as Long
}
