/*
 * Runs once a sign-out finishes during credential clearing. It passes the cancellation signal to
 * CredentialProviderPlayServicesImpl.Companion.b, together with a kind-0 DispatchTask that logs
 * success and posts to the callback on the executor.
 */
package credentials.playservices

import android.os.CancellationSignal

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import java.util.concurrent.Executor

import kotlin.jvm.internal.Lambda

class ClearCredentialCallback(
    @JvmField val cancellationSignal: CancellationSignal?,
    @JvmField val executor: Executor,
    @JvmField val callback: Q0.c_2
) : Lambda<Unit>(1), (Void?) -> Unit {
    override fun invoke(result: Void?) {
        CredentialProviderPlayServicesImpl.Companion.b(cancellationSignal, DispatchTask(0, executor, callback))
    }
}
