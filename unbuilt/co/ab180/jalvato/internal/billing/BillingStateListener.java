/*
 * Adapts the library's BillingClientStateListener callbacks to two abstract methods by acting as
 * the invocation handler behind a proxy; subclasses implement both callbacks and are passed to
 * BillingClientWrapper.startConnection.
 */
package co.ab180.jalvato.internal.billing;

import co.ab180.jalvato.core.thirdparty.common.reflection.ReflectionException;
import co.ab180.jalvato.core.thirdparty.common.reflection.ReflectionListener;

import java.lang.reflect.Method;

public abstract class BillingStateListener extends ReflectionListener {

    /**
     * Package-private so BillingClientWrapper can load the interface by this name.
     */
    static final String CLASS_NAME = "com.android.billingclient.api.BillingClientStateListener";
    private static final String ON_BILLING_SERVICE_DISCONNECTED_METHOD = "onBillingServiceDisconnected";
    private static final String ON_BILLING_SETUP_FINISHED_METHOD = "onBillingSetupFinished";

    public abstract void onBillingServiceDisconnected();

    public abstract void onBillingSetupFinished(BillingResult billingResult) throws ReflectionException;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            if (method.getName().equals(ON_BILLING_SERVICE_DISCONNECTED_METHOD)) {
                onBillingServiceDisconnected();
            }

            if (method.getName().equals(ON_BILLING_SETUP_FINISHED_METHOD)) {
                BillingResult billingResult = (args[0] != null) ? new BillingResult(args[0]) : null;
                if (billingResult != null) {
                    onBillingSetupFinished(billingResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
