/*
 * Exception that carries a numeric response code alongside an optional message and cause.
 */
package co.ab180.jalvato.core.common.network

class InternalErrorException(
        val responseCode: Int,
        message: String? = null,
        cause: Throwable? = null
) : Exception(message, cause)
