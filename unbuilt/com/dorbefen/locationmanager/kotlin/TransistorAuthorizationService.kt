package com.dorbefen.locationmanager.kotlin

import android.content.Context

import com.dorbefen.locationmanager.adapter.callback.TSCallback
import com.dorbefen.locationmanager.http.TransistorAuthorizationToken

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Stateless service for managing authorization tokens.
 *
 * All methods that talk to the server are suspend functions bridged from the underlying
 * callback-based http layer.
 */
object TransistorAuthorizationService {

    /**
     * Destroys an authorization token for the specified URL.
     *
     * @param url The URL for which the authorization token should be destroyed.
     */
    suspend fun destroyToken(context: Context, url: String) {
        // A null error message from the callback becomes a RuntimeException with a fixed fallback
        // text, so failures never carry a null message.
        suspendCancellableCoroutine { cont ->
            TransistorAuthorizationToken.destroyTokenForUrl(context, url, object : TSCallback {
                // Resumes once when the token is gone; cancelling the caller does not stop the
                // underlying request.
                override fun onSuccess() {
                    cont.resume(Unit)
                }
                override fun onFailure(error: String?) {
                    cont.resumeWithException(RuntimeException(error ?: "destroyToken failed"))
                }
            })
        }
    }

    /**
     * Finds or creates an authorization token for the given organization and username.
     *
     * @param orgname The organization name.
     * @param username A username, which can be your actual username or just a name such as `007`.
     * @param url The URL of the server. Defaults to [TransistorToken.DEFAULT_URL].
     */
    suspend fun findOrCreateToken(
        context: Context,
        orgname: String,
        username: String,
        url: String = TransistorToken.DEFAULT_URL,
    ): TransistorToken {
        // The token returned keeps the url passed here, not one from the server, so apiUrl and
        // refreshUrl point at that server.
        return suspendCancellableCoroutine { cont ->
            TransistorAuthorizationToken.findOrCreate(context, orgname, username, url, object : TransistorAuthorizationToken.Callback {
                // Wraps the core token with the caller's url via the internal constructor.
                override fun onSuccess(token: TransistorAuthorizationToken) {
                    cont.resume(TransistorToken(token, url))
                }
                override fun onFailure(error: String?) {
                    cont.resumeWithException(RuntimeException(error ?: "findOrCreateToken failed"))
                }
            })
        }
    }

    /**
     * Query whether a token exists for the specified host.
     *
     * @param host The server host name.
     */
    fun hasToken(context: Context, host: String): Boolean =
        TransistorAuthorizationToken.hasTokenForHost(context, host)
}
