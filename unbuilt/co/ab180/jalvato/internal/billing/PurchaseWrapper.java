/*
 * Wraps a library Purchase object reflectively and exposes its original JSON and its signature as
 * strings.
 */
package co.ab180.jalvato.internal.billing;

import co.ab180.jalvato.core.thirdparty.common.reflection.ReflectionException;
import co.ab180.jalvato.core.thirdparty.common.reflection.ReflectionObject;

public class PurchaseWrapper extends ReflectionObject {
    private static final String CLASS_NAME = "com.android.billingclient.api.Purchase";
    private static final String GET_ORIGINAL_JSON_METHOD = "getOriginalJson";
    private static final String GET_SIGNATURE_METHOD = "getSignature";

    public PurchaseWrapper(Object obj) throws ReflectionException {
        super(CLASS_NAME, obj);
    }

    /**
     * The reflective result is cast to String, so a result of any other type throws
     * ClassCastException.
     */
    public String getOriginalJson() throws ReflectionException {
        return (String) invokeMethod(GET_ORIGINAL_JSON_METHOD);
    }

    public String getSignature() throws ReflectionException {
        return (String) invokeMethod(GET_SIGNATURE_METHOD);
    }
}
