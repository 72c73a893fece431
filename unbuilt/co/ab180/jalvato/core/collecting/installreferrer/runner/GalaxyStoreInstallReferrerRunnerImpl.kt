/*
 * Fetches the Galaxy Store install referrer through a ServiceClientRunner that builds a
 * GalaxyStoreInstallReferrerClient, then maps the result into a GalaxyStoreReferrerInfoDto.
 * request does this work on the IO dispatcher, and close releases the runner.
 */
package co.ab180.jalvato.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.jalvato.core.collecting.common.ServiceClientRunner
import co.ab180.jalvato.core.collecting.installreferrer.dto.GalaxyStoreReferrerInfoDto
import co.ab180.jalvato.core.thirdparty.samsungapps.installreferrer.GalaxyStoreInstallReferrerClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GalaxyStoreInstallReferrerRunnerImpl(context: Context) : GalaxyStoreInstallReferrerRunner {

    private val clientRunner = ServiceClientRunner {
        GalaxyStoreInstallReferrerClient(
            context
        )
    }

    override suspend fun request(): GalaxyStoreReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                // If the runner gives no details, or the referrer string is null, the whole
                // withContext block returns null, so no DTO is built without a referrer.
                // Timestamps are passed through unchanged.
                clientRunner.request()?.let { details ->
                    GalaxyStoreReferrerInfoDto(
                        installReferrer = details.installReferrer ?: return@withContext null,
                        referrerClickTimestampAsYyyymmdd = details.referrerClickTimestampSeconds,
                        installBeginTimestampAsYyyymmdd = details.installBeginTimestampSeconds
                    )
                }
            } catch (e: Exception) {
                // Any failure from the client is turned into a null result.
                null
            }
        }
    }

    override fun close() {
        clientRunner.close()
    }
}
