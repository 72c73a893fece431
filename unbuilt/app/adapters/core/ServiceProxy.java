/*
 * Binder proxy that only passes its binder, key and initial state to ProxyBase.
 */
package app.adapters.core;

import android.os.IBinder;

import binder.ProxyBase;

public final class ServiceProxy extends ProxyBase {
    public ServiceProxy(IBinder binder, String key, int initialState) {
        super(binder, key, initialState);
    }
}
