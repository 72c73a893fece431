/*
 * Obtains the Huawei install referrer by two routes: an AIDL service reached through a
 * ServiceClientRunner, and a content provider queried with this app's package name. request tries
 * the service first. It uses the provider only when the service route gives null, whether from no
 * result, a null referrer or a caught exception. Both routes build a HuaweiReferrerInfoDto on the
 * IO dispatcher, and close releases only the service runner.
 */
package co.ab180.jalvato.core.collecting.installreferrer.runner

import android.content.Context
import co.ab180.jalvato.core.collecting.common.ServiceClientRunner
import co.ab180.jalvato.core.collecting.installreferrer.dto.HuaweiReferrerInfoDto
import co.ab180.jalvato.core.common.extension.toUri
import co.ab180.jalvato.core.thirdparty.huawei.installreferrer.HuaweiInstallReferrerClient
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HuaweiInstallReferrerRunnerImpl(context: Context) : HuaweiInstallReferrerRunner {

    private val huaweiServiceClientRunner = ServiceClientRunner {
        HuaweiInstallReferrerClient(
            context
        )
    }
    /**
     * Used only by the provider query, for its contentResolver and packageName.
     */
    private val appContext = context.applicationContext

    private suspend fun getHuaweiInstallReferrerByAIDL(): HuaweiReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                huaweiServiceClientRunner.request()?.let { details ->
                    HuaweiReferrerInfoDto(
                        installReferrer = details.installReferrer ?: return@withContext null,
                        referrerClickTimestampAsYyyymmdd = details.referrerClickTimestampMillis?.div(
                            1000
                        ) ?: 0,
                        installBeginTimestampAsYyyymmdd = details.installBeginTimestampMillis?.div(
                            1000
                        ) ?: 0,
                    )
                }
            } catch (e: Exception) {
                // A null here makes request fall back to the content provider.
                null
            }
        }
    }

    private suspend fun getHuaweiInstallReferrerByContentResolver(): HuaweiReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            try {
                val referrerUri = "content://com.huawei.appmarket.commondata/item/5".toUri()
                // The package name is the only selection argument, with no projection or selection
                // clause. A null cursor means the provider is unavailable, so the result is null.
                val cursor = appContext.contentResolver.query(
                    referrerUri,
                    null,
                    null,
                    arrayOf(appContext.packageName),
                    null
                ) ?: return@withContext null
                // use closes the cursor even when reading throws.
                cursor.use {
                    it.moveToFirst()
                    HuaweiReferrerInfoDto(
                        installReferrer = it.getString(0),
                        referrerClickTimestampAsYyyymmdd = it.getString(1)?.toLong() ?: 0L,
                        installBeginTimestampAsYyyymmdd = it.getString(2)?.toLong() ?: 0L
                    )
                }
            } catch (e: Exception) {
                // Read or parse errors, such as a non-numeric timestamp column, end in null.
                null
            }
        }
    }

    override suspend fun request(): HuaweiReferrerInfoDto? {
        return withContext(Dispatchers.IO) {
            // Falls back to the content provider when the AIDL service yields nothing
            getHuaweiInstallReferrerByAIDL() ?: getHuaweiInstallReferrerByContentResolver()
        }
    }

    override fun close() {
        huaweiServiceClientRunner.close()
    }
}
