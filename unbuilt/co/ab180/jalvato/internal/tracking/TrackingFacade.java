/*
 * Implements TrackingController for one tag by sending general tracking calls to a Tracker and
 * purchase tracking calls to an InAppPurchaseTracker, with JalvatoOption deciding whether enabling
 * the SDK also starts tracking. All three are injected under the tag's qualifier and held as Lazy
 * values, so each is obtained only when a method first needs it.
 */
package co.ab180.jalvato.internal.tracking;

import co.ab180.jalvato.JalvatoOption;
import co.ab180.jalvato.core.common.di.DebrisComponent;
import co.ab180.jalvato.core.common.di.QualifierKt;
import co.ab180.jalvato.internal.InAppPurchaseTracker;
import co.ab180.jalvato.internal.Tracker;

import kotlin.Lazy;

public final class TrackingFacade implements TrackingController {

    private final Lazy option$delegate;

    private final Lazy purchaseTracker$delegate;

    private final Lazy tracker$delegate;

    public TrackingFacade(String tag) {
        this.option$delegate = DebrisComponent.inject(JalvatoOption.class, QualifierKt.named(tag));
        this.tracker$delegate = DebrisComponent.inject(Tracker.class, QualifierKt.named(tag));
        this.purchaseTracker$delegate = DebrisComponent.inject(InAppPurchaseTracker.class, QualifierKt.named(tag));
    }

    private final JalvatoOption getOption() {
        return (JalvatoOption) this.option$delegate.getValue();
    }

    private final InAppPurchaseTracker getPurchaseTracker() {
        return (InAppPurchaseTracker) this.purchaseTracker$delegate.getValue();
    }

    private final Tracker getTracker() {
        return (Tracker) this.tracker$delegate.getValue();
    }

    @Override
    public void disableSDK() {
    }

    @Override
    public void enableSDK() {
        // Tracking starts on enable only when the option allows auto start; otherwise the caller
        // must call startTracking itself.
        if (getOption().isAutoStartTrackingEnabled()) {
            startTracking();
        }
    }

    @Override
    public boolean isInAppPurchaseTrackingEnabled() {
        // Purchase-tracking state comes from the InAppPurchaseTracker, separate from the Tracker's
        // state that isTrackingEnabled reports.
        return getPurchaseTracker().isInAppPurchaseTrackingEnabled();
    }

    @Override
    public boolean isTrackingEnabled() {
        return getTracker().isTrackingEnabled();
    }

    @Override
    public void startInAppPurchaseTracking() {
        getPurchaseTracker().startInAppPurchaseTracking();
    }

    @Override
    public void startTracking() {
        getTracker().startTracking();
    }

    @Override
    public void stopInAppPurchaseTracking() {
        getPurchaseTracker().stopInAppPurchaseTracking();
    }

    @Override
    public void stopTracking() {
        // Touches only the Tracker; the purchase tracker is stopped through
        // stopInAppPurchaseTracking.
        getTracker().stopTracking();
    }
}
