/*
 * Reads the Huawei advertising ID through a ServiceClientRunner whose factory builds a
 * HuaweiAdvertisingIdClient, and maps it to an IdentifierInfoDto in the same way as the Google
 * runner.
 */
package co.ab180.jalvato.core.collecting.advertisementid.runner

import android.content.Context
import co.ab180.jalvato.core.collecting.advertisementid.dto.IdentifierInfoDto
import co.ab180.jalvato.core.collecting.common.ServiceClientRunner
import co.ab180.jalvato.core.common.extension.isUUID
import co.ab180.jalvato.core.thirdparty.huawei.identifier.AdvertisingInfo
import co.ab180.jalvato.core.thirdparty.huawei.identifier.HuaweiAdvertisingIdClient

internal class HuaweiIdentifierRunnerImpl(context: Context) : HuaweiIdentifierRunner {

    private val clientRunner = ServiceClientRunner<AdvertisingInfo> { HuaweiAdvertisingIdClient(context) }

    /**
     * Null from the runner and an ID rejected by isUUID both give null.
     */
    override suspend fun request(): IdentifierInfoDto? =
        clientRunner.request()?.takeIf { it.id.isUUID() }?.run {
            IdentifierInfoDto(id, limitAdTrackingEnabled)
        }

    /**
     * Closing is passed on to clientRunner, the only resource this class holds.
     */
    override fun close() {
        clientRunner.close()
    }
}
