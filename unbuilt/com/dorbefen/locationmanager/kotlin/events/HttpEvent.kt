/*
 * Wraps an HttpResponse and reads its response text, status and success flag from it on each
 * access.
 */
package com.dorbefen.locationmanager.kotlin.events

import com.dorbefen.locationmanager.http.HttpResponse

class HttpEvent(private val response: HttpResponse) {
    val responseText: String get() = response.responseText
    val statusCode: Int get() = response.status
    val isSuccess: Boolean get() = response.isSuccess()
}
