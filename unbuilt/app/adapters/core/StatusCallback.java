/*
 * Binder interface with separate success and failure callbacks, each receiving a Status.
 */
package app.adapters.core;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {
    void onSuccessStatus(Status status);
    void onFailureStatus(Status status);
}
