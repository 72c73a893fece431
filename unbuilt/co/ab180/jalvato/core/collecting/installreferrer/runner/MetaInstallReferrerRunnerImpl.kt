/*
 * Reads the Meta install referrer for the configured Facebook app ID using MetaInstallReferrer and
 * wraps the result in a MetaReferrerInfoDto. Unlike the other runners, a failure is returned as a
 * DTO carrying the error message instead of null.
 */
package co.ab180.jalvato.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.jalvato.core.collecting.installreferrer.dto.MetaReferrerInfoDto
import co.ab180.jalvato.core.thirdparty.facebook.installreferrer.MetaInstallReferrer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MetaInstallReferrerRunnerImpl(
    private val context: Context,
    private val facebookAppId: String?
) : MetaInstallReferrerRunner {

    override suspend fun request(): MetaReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            // Without an app ID no lookup is attempted, and the result is null.
            val appId = facebookAppId ?: return@withContext null
            try {
                // A new MetaInstallReferrer is built on every call. Its seconds timestamp and isCT
                // flag are copied as reported.
                MetaInstallReferrer(context, appId).request().let { referrer ->
                    MetaReferrerInfoDto(
                        installReferrer = referrer.installReferrer,
                        referrerClickTimestampAsYyyymmdd = referrer.actualTimestampSeconds,
                        isCT = referrer.isCT
                    )
                }
            } catch (e: Exception) {
                // Only the message is kept, and it may be null.
                MetaReferrerInfoDto(error = e.message)
            }
        }
    }

    /**
     * There is nothing to release, because no client is held between requests.
     */
    override fun close() {}
}
