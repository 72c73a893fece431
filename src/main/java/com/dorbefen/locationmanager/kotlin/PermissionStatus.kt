/*
 * Maps integer codes to permission statuses; any unmatched code, e.g. 0, yields DENIED.
 */
package com.dorbefen.locationmanager.kotlin

enum class PermissionStatus(val value: Int) {
    DENIED(2),
    ALWAYS(3),
    WHEN_IN_USE(4);

    companion object {
        fun fromValue(value: Int): PermissionStatus =
            entries.firstOrNull { it.value == value } ?: DENIED
    }
}
