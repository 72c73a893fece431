/*
 * Adapts the library's PurchasesUpdatedListener to an abstract callback that receives a
 * BillingResult and wrapped purchases, acting as the invocation handler behind the proxy set by
 * BillingClientBuilder.setListener.
 */
package co.ab180.jalvato.internal.billing;

import co.ab180.jalvato.core.thirdparty.common.reflection.ReflectionException;
import co.ab180.jalvato.core.thirdparty.common.reflection.ReflectionListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class PurchasesUpdatedListener extends ReflectionListener {

    static final String CLASS_NAME = "com.android.billingclient.api.PurchasesUpdatedListener";

    public abstract void onPurchasesUpdated(BillingResult billingResult, List<PurchaseWrapper> productPurchases) throws ReflectionException;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            BillingResult billingResult = (args[0] != null) ? new BillingResult(args[0]) : null;
            List<PurchaseWrapper> purchases = null;
            if (args.length > 1) {
                Object rawList = args[1];
                if (rawList instanceof List) {
                    purchases = new ArrayList<>();
                    for (Object o : (List) rawList) {
                        if (o != null) {
                            purchases.add(new PurchaseWrapper(o));
                        }
                    }
                }
            }

            if (billingResult != null) {
                onPurchasesUpdated(billingResult, purchases);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
