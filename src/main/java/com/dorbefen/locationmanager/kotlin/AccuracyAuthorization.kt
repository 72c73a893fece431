package com.dorbefen.locationmanager.kotlin

/**
 * Location accuracy level; unknown values map to REDUCED.
 */
enum class AccuracyAuthorization(val value: Int) {
    FULL(0),
    REDUCED(1);

    companion object {
        /**
         * This is a linear scan over the entries, so status 0 gives FULL and 1 gives REDUCED.
         */
        fun fromValue(value: Int): AccuracyAuthorization = entries.firstOrNull { it.value == value } ?: REDUCED
    }
}
