/*
 * Queries the store install referrer clients on the IO dispatcher and maps the reply to a referrer
 * info DTO. It returns null when the client gives nothing, when a required field is missing, or
 * when any exception is thrown.
 */
package co.ab180.jalvato.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.jalvato.core.collecting.installreferrer.dto.OneStoreReferrerInfoDto
import co.ab180.jalvato.core.thirdparty.onestore.installreferrer.OneStoreInstallReferrerClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OneStoreInstallReferrerRunnerImpl(context: Context) : OneStoreInstallReferrerRunner {
    private val clients = OneStoreInstallReferrerClients(context)

    override suspend fun request(): OneStoreReferrerInfoDto? = withContext(Dispatchers.IO) {
        // Any exception while querying the client yields no referrer info
        try {
            // use closes the clients once the lookup ends, whether it returns or throws.
            clients.use { oneStoreInstallReferrerClients ->
                oneStoreInstallReferrerClients.request()?.let { referrerDetails ->
                    val oneStorePID = referrerDetails.oneStorePID ?: return@let null
                    val installReferrer = referrerDetails.installReferrer ?: return@let null

                    OneStoreReferrerInfoDto(
                        oneStorePID = oneStorePID,
                        installReferrer = installReferrer,
                        referrerClickTimestamp = referrerDetails.referrerClickTimestampSeconds,
                        installBeginTimestamp = referrerDetails.installBeginTimestampSeconds
                    )
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun close() {
        clients.close()
    }
}
