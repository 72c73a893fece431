/*
 * Contract for a credential provider: it reports whether it can run on the device and serves clear
 * and get requests asynchronously. Outcomes go to a CredentialCallback on the given executor, and
 * a CancellationSignal can stop the work.
 */
package app.credentials;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public interface CredentialProvider {
    boolean isAvailableOnDevice();

    void onClearCredential(ClearRequest request, CancellationSignal signal,
                           Executor executor, CredentialCallback callback);

    void onGetCredential(Context context, CredentialRequest request,
                         CancellationSignal signal, Executor executor, CredentialCallback callback)
            throws PackageManager.NameNotFoundException;
}
