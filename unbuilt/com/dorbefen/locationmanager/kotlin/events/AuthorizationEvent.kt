/*
 * Wraps an authorization event, forwarding its error, status code, success flag and the JSON and
 * map conversions.
 */
package com.dorbefen.locationmanager.kotlin.events

import com.dorbefen.locationmanager.util.Util

import org.json.JSONObject

class AuthorizationEvent(private val event: com.dorbefen.locationmanager.event.AuthorizationEvent) {
    val error : String? get() = event.error
    /**
     * Null when the event has no response; otherwise the response is converted with Util.toMap on
     * each read.
     */
    val response : Map<String, Any?>? get() = event.response?.let { Util.toMap(it) }
    val statusCode : Int get() = event.statusCode
    val isSuccess : Boolean get() = event.isSuccessful

    fun toJson(): JSONObject = event.toJson()
    fun toMap(): Map<String, Any?> = event.toMap()
}
