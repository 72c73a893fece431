/*
 * Controls turning the SDK and its general and in-app-purchase tracking on and off, and reports
 * whether each kind of tracking is enabled.
 */
package co.ab180.jalvato.internal.tracking;

public interface TrackingController {
    void disableSDK();

    void enableSDK();

    boolean isInAppPurchaseTrackingEnabled();

    boolean isTrackingEnabled();

    void startInAppPurchaseTracking();

    void startTracking();

    void stopInAppPurchaseTracking();

    void stopTracking();
}
