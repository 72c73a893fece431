/*
 * Queries the Google Play install referrer through a ServiceClientRunner that builds a
 * GoogleInstallReferrerClient, and copies the details into a GoogleReferrerInfoDto. request runs
 * the blocking lookup on the IO dispatcher, and close releases the runner.
 */
package co.ab180.jalvato.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.jalvato.core.collecting.common.ServiceClientRunner
import co.ab180.jalvato.core.collecting.installreferrer.dto.GoogleReferrerInfoDto
import co.ab180.jalvato.core.thirdparty.google.installreferrer.GoogleInstallReferrerClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GoogleInstallReferrerRunnerImpl(context: Context) : GoogleInstallReferrerRunner {

    private val clientRunner = ServiceClientRunner {
        GoogleInstallReferrerClient(
            context
        )
    }

    override suspend fun request(): GoogleReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                // Returns null when the runner yields nothing or the referrer string is null.
                // Otherwise the client and server timestamps, the instant parameter and the
                // install version are copied field for field, with the timestamps left in the
                // seconds the client reports.
                clientRunner.request()?.let { details ->
                    GoogleReferrerInfoDto(
                        installReferrer = details.installReferrer ?: return@withContext null,
                        referrerClickTimestampAsYyyymmdd = details.referrerClickTimestampSeconds,
                        referrerClickTimestampServerAsYyyymmdd = details.referrerClickTimestampServerSeconds,
                        installBeginTimestampAsYyyymmdd = details.installBeginTimestampSeconds,
                        installBeginTimestampServerAsYyyymmdd = details.installBeginTimestampServerSeconds,
                        googlePlayInstantParam = details.googlePlayInstantParam,
                        installVersion = details.installVersion
                    )
                }
            } catch (e: Exception) {
                // Exceptions from binding to or querying the service become null instead of
                // reaching the caller.
                null
            }
        }
    }

    /**
     * Releases the runner created at construction, which is the only resource this class holds.
     */
    override fun close() {
        clientRunner.close()
    }
}
