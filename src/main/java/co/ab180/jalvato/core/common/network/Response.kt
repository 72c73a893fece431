/*
 * Immutable value holding a response's status code, status message and body text.
 */
package co.ab180.jalvato.core.common.network

data class Response(
        val responseCode: Int,
        val responseMessage: String,
        val responseBody: String
)
