/*
 * Drives the Android billing library's client, its builder and the pending-purchase parameter
 * classes through reflection, naming each class and method as a string so every call resolves at
 * run time. A caller goes newBuilder(context), then setListener and enablePendingPurchases on the
 * builder, then build, and then startConnection, isReady and endConnection on the wrapper.
 * Listeners are handed over as dynamic proxies of the library interfaces, with the SDK's abstract
 * listener classes as invocation handlers. A missing class surfaces as ReflectionException, the
 * one checked exception every method declares.
 */
package co.ab180.jalvato.internal.billing;

import android.content.Context;

import co.ab180.jalvato.core.thirdparty.common.reflection.ReflectionException;
import co.ab180.jalvato.core.thirdparty.common.reflection.ReflectionObject;

import java.lang.reflect.Proxy;

public class BillingClientWrapper extends ReflectionObject {

    /**
     * Must match the library's fully qualified class name exactly, since it reaches the superclass
     * as a string rather than a class literal.
     */
    private static final String CLASS_NAME = "com.android.billingclient.api.BillingClient";

    private static final String NEW_BUILDER_METHOD = "newBuilder";
    private static final String START_CONNECTION_METHOD = "startConnection";
    private static final String IS_READY_METHOD = "isReady";
    private static final String END_CONNECTION_METHOD = "endConnection";

    /**
     * Private: instances come only from BillingClientBuilder.build, which wraps the client object
     * the library built.
     */
    private BillingClientWrapper(Object obj) throws ReflectionException {
        super(CLASS_NAME, obj);
    }

    /**
     * Calls the static BillingClient.newBuilder(Context) reflectively and wraps the builder object
     * it returns.
     */
    public static BillingClientBuilder newBuilder(Context context) throws ReflectionException {
        return new BillingClientBuilder(
                invokeStaticMethod(CLASS_NAME, NEW_BUILDER_METHOD, new Class[]{Context.class}, new Object[]{context})
        );
    }

    public void endConnection() throws ReflectionException {
        invokeMethod(END_CONNECTION_METHOD);
    }

    /**
     * The library interface is looked up by name and a proxy implementing it is made with that
     * interface's own class loader; every call the library makes on the proxy reaches the given
     * listener's invoke method.
     */
    public void startConnection(BillingStateListener billingStateListener) throws ReflectionException {
        try {
            invokeMethod(START_CONNECTION_METHOD,
                    new Class[]{Class.forName(BillingStateListener.CLASS_NAME)},
                    new Object[]{Proxy.newProxyInstance(
                            Class.forName(BillingStateListener.CLASS_NAME).getClassLoader(),
                            new Class[]{Class.forName(BillingStateListener.CLASS_NAME)},
                            billingStateListener)}
            );
        } catch (ClassNotFoundException e) {
            // Converts the lookup failure so callers deal with a single exception type when the
            // listener interface cannot be loaded.
            throw new ReflectionException(e);
        }
    }

    public boolean isReady() throws ReflectionException {
        // The reflective result is cast to Boolean and unboxed to the primitive.
        return (boolean) invokeMethod(IS_READY_METHOD);
    }

    /**
     * Wraps BillingClient.Builder; each mutator returns this, so calls chain.
     */
    public static class BillingClientBuilder extends ReflectionObject {
        /**
         * Uses the binary name of a nested class, with '$' between outer and inner names.
         */
        private static final String CLASS_NAME = "com.android.billingclient.api.BillingClient$Builder";

        private static final String SET_LISTENER_METHOD = "setListener";
        private static final String ENABLE_PENDING_PURCHASES_METHOD = "enablePendingPurchases";
        private static final String BUILD_METHOD = "build";

        private BillingClientBuilder(Object instance) throws ReflectionException {
            super(CLASS_NAME, instance);
        }

        /**
         * Same proxy pattern as startConnection, with PurchasesUpdatedListener as the handler; the
         * library builder's own return value is ignored and this wrapper is returned.
         */
        public BillingClientBuilder setListener(PurchasesUpdatedListener listener) throws ReflectionException {
            try {
                invokeMethod(SET_LISTENER_METHOD,
                        new Class[]{Class.forName(PurchasesUpdatedListener.CLASS_NAME)},
                        new Object[]{Proxy.newProxyInstance(
                                Class.forName(PurchasesUpdatedListener.CLASS_NAME).getClassLoader(),
                                new Class[]{Class.forName(PurchasesUpdatedListener.CLASS_NAME)},
                                listener)}
                );
            } catch (ClassNotFoundException e) {
                throw new ReflectionException(e);
            }
            return this;
        }

        /**
         * Wraps the built client object; each call produces a new wrapper.
         */
        public BillingClientWrapper build() throws ReflectionException {
            return new BillingClientWrapper(invokeMethod(BUILD_METHOD));
        }

        /**
         * Tries the no-argument enablePendingPurchases first; any ReflectionException from it,
         * whatever its cause, starts a second attempt with a PendingPurchasesParams object, and
         * the first exception is discarded.
         */
        public BillingClientBuilder enablePendingPurchases() throws ReflectionException {
            try {
                invokeMethod(ENABLE_PENDING_PURCHASES_METHOD);
            } catch (ReflectionException e) {
                // Retry with the overload that takes PendingPurchasesParams
                try {
                    // The parameters are built with prepaid plans and one-time products both
                    // enabled, and the raw built object, not a wrapper, is passed as the argument.
                    invokeMethod(ENABLE_PENDING_PURCHASES_METHOD,
                            new Class[]{Class.forName(PendingPurchasesParamsWrapper.CLASS_NAME)},
                            new Object[]{PendingPurchasesParamsWrapper.newBuilder()
                                    .enablePrepaidPlans()
                                    .enableOneTimeProducts()
                                    .build()}
                    );
                } catch (ClassNotFoundException classNotFoundException) {
                    // Only a missing PendingPurchasesParams class is caught here; a
                    // ReflectionException from the second attempt propagates unchanged.
                    throw new ReflectionException(classNotFoundException);
                }
            }
            return this;
        }
    }

    /**
     * Offers only the static entry point to PendingPurchasesParams.newBuilder; the parameters it
     * builds stay unwrapped.
     */
    public static class PendingPurchasesParamsWrapper extends ReflectionObject {
        private static final String CLASS_NAME = "com.android.billingclient.api.PendingPurchasesParams";

        private static final String NEW_BUILDER_METHOD = "newBuilder";

        private PendingPurchasesParamsWrapper(Object obj) throws ReflectionException {
            super(CLASS_NAME, obj);
        }

        /**
         * Calls the static no-argument newBuilder reflectively and wraps the builder it returns.
         */
        public static PendingPurchasesParamsBuilder newBuilder() throws ReflectionException {
            return new PendingPurchasesParamsBuilder(
                    invokeStaticMethod(CLASS_NAME, NEW_BUILDER_METHOD)
            );
        }

        /**
         * Each enable call mutates the wrapped builder reflectively and returns this for chaining.
         */
        public static class PendingPurchasesParamsBuilder extends ReflectionObject {
            private static final String CLASS_NAME = "com.android.billingclient.api.PendingPurchasesParams$Builder";

            private static final String ENABLE_PREPAID_PLANS_METHOD = "enablePrepaidPlans";
            private static final String ENABLE_ONE_TIME_PRODUCTS_METHOD = "enableOneTimeProducts";
            private static final String BUILD_METHOD = "build";

            private PendingPurchasesParamsBuilder(Object obj) throws ReflectionException {
                super(CLASS_NAME, obj);
            }

            public PendingPurchasesParamsBuilder enableOneTimeProducts() throws ReflectionException {
                invokeMethod(ENABLE_ONE_TIME_PRODUCTS_METHOD);
                return this;
            }

            public PendingPurchasesParamsBuilder enablePrepaidPlans() throws ReflectionException {
                invokeMethod(ENABLE_PREPAID_PLANS_METHOD);
                return this;
            }

            /**
             * Returns the library object untyped so it can be handed straight to another
             * reflective call as an argument.
             */
            public Object build() throws ReflectionException {
                return invokeMethod(BUILD_METHOD);
            }
        }
    }

    /**
     * Result codes as compile-time int constants, so using them loads no library class; negative
     * values report service-level states and 0 is OK.
     */
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }
}
