/*
 * Forwards push tokens to the Tracker registered under the given tag, which is resolved through a
 * Lazy on first registration.
 */
package co.ab180.jalvato.internal.tracking;

import co.ab180.jalvato.core.common.di.DebrisComponent;
import co.ab180.jalvato.core.common.di.QualifierKt;
import co.ab180.jalvato.internal.Tracker;

import kotlin.Lazy;

public final class PushTokenRegistrar implements PushTokenHandler {

    private final Lazy tracker$delegate;

    public PushTokenRegistrar(String tag) {
        this.tracker$delegate = DebrisComponent.inject(Tracker.class, QualifierKt.named(tag));
    }

    private final Tracker getTracker() {
        return (Tracker) this.tracker$delegate.getValue();
    }

    @Override
    public void registerPushToken(String token) {
        // The token is passed on unchanged; no check is made here.
        getTracker().registerPushToken(token);
    }
}
