package co.ab180.jalvato.internal.util

import android.net.Uri
import co.ab180.jalvato.BuildConfig
import co.ab180.jalvato.internal.config.Config

class TrackingUrlBuilder(appName: String, config: Config? = null) {

    private var uri: Uri = Uri.Builder()
        .scheme(SCHEME)
        .authority(
            joinHost(
                appName,
                if (BuildConfig.IS_DEV) "dev" else null,
                config?.hostSegment
            )
        )
        .build()

    fun appendPath(value: String) = apply {
        // Uri.Builder.path sets the whole path, so each call replaces the previous path instead of
        // adding to it.
        uri = uri.buildUpon()
            .path(value)
            .build()
    }

    fun toUrl(): String = uri.toString()

    companion object {
        private const val SCHEME = "https"
        private const val DEFAULT_HOST = "jalvato.io"

        // Null and blank parts are dropped, then the default host is appended, e.g. ("app", null,
        // "") gives "app.jalvato.io".
        fun joinHost(vararg hostParts: String?) = listOfNotNull(*hostParts)
            .filter { it.isNotBlank() }
            .plus(DEFAULT_HOST)
            .joinToString(separator = ".")
    }
}
