/*
 * Holds an authorization token's values plus the base server URL, and derives the locations and
 * refresh endpoints from that URL. It can be built from an http-layer token and a URL, and
 * flattened into a map.
 */
package com.dorbefen.locationmanager.kotlin

import com.dorbefen.locationmanager.http.TransistorAuthorizationToken

/**
 * An authorization token. Obtain via [TransistorAuthorizationService.findOrCreateToken].
 */
data class TransistorToken(
    val accessToken: String,
    val refreshToken: String,
    val expires: Long,
    val url: String,
) {
    val apiUrl: String get() = "$url${LOCATIONS_PATH}"
    val refreshUrl: String get() = "$url${REFRESH_TOKEN_PATH}"

    companion object {
        const val DEFAULT_URL: String = "https://tracker.example"
        const val LOCATIONS_PATH: String = "/api/locations"
        const val REFRESH_TOKEN_PATH: String = "/api/refresh_token"

        internal val REFRESH_PAYLOAD: Map<String, String> = mapOf(
            "refresh_token" to "{refreshToken}",
        )
    }

    /**
     * Returns the token's fields as a map.
     */
    fun toDictionary(): Map<String, Any> = mapOf(
        "accessToken" to accessToken,
        "refreshToken" to refreshToken,
        "expires" to expires,
        "url" to url,
    )

    /**
     * Copies the access token, refresh token and expiry from the http-layer token and pairs them
     * with the url given here.
     */
    internal constructor(token: TransistorAuthorizationToken, url: String) : this(
        accessToken = token.accessToken,
        refreshToken = token.refreshToken,
        expires = token.expires,
        url = url,
    )
}
