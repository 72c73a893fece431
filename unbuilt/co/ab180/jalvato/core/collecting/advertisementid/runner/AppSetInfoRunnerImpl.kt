/*
 * Fetches the app set ID through the Play services AppSet client and turns it into an
 * AppSetInfoDto, suspending the caller until a listener on the task resumes the continuation.
 * Success yields the scope and ID. Failure, cancellation, or any throwable raised while getting
 * the client, reading the task or adding listeners yields null. close does nothing.
 */
package co.ab180.jalvato.core.collecting.advertisementid.runner

import android.content.Context
import co.ab180.jalvato.core.collecting.advertisementid.dto.AppSetInfoDto
import co.ab180.jalvato.core.common.coroutine.resume
import co.ab180.jalvato.core.common.coroutine.suspendCoroutineWithTimeout
import com.google.android.gms.appset.AppSet

class AppSetInfoRunnerImpl(
    private val context: Context
) : AppSetInfoRunner {

    override suspend fun request(): AppSetInfoDto? {
        // TIMEOUT_MILLIS, ten seconds, is passed as the limit for this wait.
        return suspendCoroutineWithTimeout(TIMEOUT_MILLIS) { continuation ->
            try {
                AppSet.getClient(context.applicationContext)
                    .appSetIdInfo
                    .also {
                        it.addOnSuccessListener { info ->
                            continuation.resume(AppSetInfoDto(info.scope, info.id))
                        }
                        it.addOnFailureListener { exception ->
                            continuation.resume(null)
                        }
                        it.addOnCanceledListener {
                            continuation.resume(null)
                        }
                    }
            } catch (e: Throwable) {
                continuation.resume(null)
            }
        }
    }

    override fun close() {
        // do nothing.
    }

    companion object {
        private const val TIMEOUT_MILLIS = 10000L
    }
}
