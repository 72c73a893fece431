/*
 * Reads the Google advertising ID through a ServiceClientRunner whose factory builds a
 * GoogleAdvertisingIdClient, and maps the result to an IdentifierInfoDto.
 */
package co.ab180.jalvato.core.collecting.advertisementid.runner

import android.content.Context
import co.ab180.jalvato.core.collecting.advertisementid.dto.IdentifierInfoDto
import co.ab180.jalvato.core.collecting.common.ServiceClientRunner
import co.ab180.jalvato.core.common.extension.isUUID
import co.ab180.jalvato.core.thirdparty.google.identifier.AdvertisingInfo
import co.ab180.jalvato.core.thirdparty.google.identifier.GoogleAdvertisingIdClient

class GoogleIdentifierRunnerImpl(context: Context) : GoogleIdentifierRunner {
    private val clientRunner = ServiceClientRunner<AdvertisingInfo> { GoogleAdvertisingIdClient(context) }

    /**
     * A null result, or an ID that fails isUUID, gives null, so only UUID-shaped IDs reach the
     * DTO.
     */
    override suspend fun request(): IdentifierInfoDto? = clientRunner.request()
        ?.takeIf { it.id.isUUID() }
        ?.run { IdentifierInfoDto(id, limitAdTrackingEnabled) }

    override fun close() {
        return clientRunner.close()
    }
}
