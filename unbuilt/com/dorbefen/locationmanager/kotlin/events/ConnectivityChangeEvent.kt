/*
 * Holds whether a connection was present, read once when the wrapper is built.
 */
package com.dorbefen.locationmanager.kotlin.events

class ConnectivityChangeEvent(event: com.dorbefen.locationmanager.event.ConnectivityChangeEvent) {
    val isConnected: Boolean = event.hasConnection()
}
