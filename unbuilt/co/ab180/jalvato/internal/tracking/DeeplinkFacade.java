/*
 * Routes deeplink calls for one tag to a DeeplinkTracker and exposes the Tracker's event store as
 * state. Both collaborators are injected under the tag's qualifier and held as Lazy values, so
 * neither is obtained until a method that needs it runs. Each method passes its arguments through
 * unchanged and returns the collaborator's result.
 */
package co.ab180.jalvato.internal.tracking;

import android.content.Intent;
import android.net.Uri;

import co.ab180.jalvato.JalvatoInterface;
import co.ab180.jalvato.common.JalvatoTrackingLink;
import co.ab180.jalvato.common.OnFailure;
import co.ab180.jalvato.common.OnSuccess;
import co.ab180.jalvato.core.common.di.DebrisComponent;
import co.ab180.jalvato.core.common.di.QualifierKt;
import co.ab180.jalvato.internal.DeeplinkTracker;
import co.ab180.jalvato.internal.Tracker;

import java.util.List;
import java.util.Map;

import kotlin.Lazy;

public final class DeeplinkFacade implements DeeplinkHandler {

    private final Lazy deeplink$delegate;

    private final Lazy tracker$delegate;

    public DeeplinkFacade(String tag) {
        // Both lookups use the same tag, so the facade works with the Tracker and DeeplinkTracker
        // registered for that qualifier.
        this.tracker$delegate = DebrisComponent.inject(Tracker.class, QualifierKt.named(tag));
        this.deeplink$delegate = DebrisComponent.inject(DeeplinkTracker.class, QualifierKt.named(tag));
    }

    private final DeeplinkTracker getDeeplink() {
        return (DeeplinkTracker) this.deeplink$delegate.getValue();
    }

    private final Tracker getTracker() {
        return (Tracker) this.tracker$delegate.getValue();
    }

    @Override
    public h9.r_2 getState() {
        // State comes from the Tracker, not the DeeplinkTracker, so calling this resolves the
        // Tracker even if no deeplink call has been made.
        return getTracker().getEventStore();
    }

    @Override
    public boolean handleDeferredDeeplink(OnSuccess<Uri> onSuccess, OnFailure onFailure) {
        // The boolean is whatever the DeeplinkTracker reports; the facade adds no checks on the
        // callbacks.
        return getDeeplink().handleDeferredDeeplink(onSuccess, onFailure);
    }

    @Override
    public void createTrackingLink(String channel, Map<String, ? extends Object> options, OnSuccess<JalvatoTrackingLink> onSuccess, OnFailure onFailure) {
        getDeeplink().createTrackingLink(channel, options, onSuccess, onFailure);
    }

    @Override
    public boolean handleDeeplink(Intent intent, OnSuccess<Uri> onSuccess, OnFailure onFailure) {
        return getDeeplink().handleDeeplink(intent, onSuccess, onFailure);
    }

    @Override
    public boolean handleDeferredDeeplink(List<? extends JalvatoInterface> dependencies, OnSuccess<Uri> onSuccess, OnFailure onFailure) {
        // Overload that also hands a list of dependencies to the DeeplinkTracker.
        return getDeeplink().handleDeferredDeeplink(dependencies, onSuccess, onFailure);
    }
}
