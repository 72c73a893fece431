/*
 * Rejects a URL only when its scheme equals the app's package name and its host is
 * expo-development-client; every other URL passes.
 */
package co.ab180.jalvato.core.common.util

import android.content.Context
import co.ab180.jalvato.core.common.extension.toUri

object DeepLinkValidator {

    private val expoDevelopmentClient = "expo-development-client"

    fun isValid(context: Context, url: String): Boolean {
        val uri = url.toUri()
        return !(
            uri.scheme == context.packageName &&
                uri.host == expoDevelopmentClient
            )
    }
}
