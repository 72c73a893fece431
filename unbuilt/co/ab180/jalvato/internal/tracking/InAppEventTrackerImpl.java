/*
 * Records in-app events for one tag: each call logs the event category on the tag's logger and
 * hands the event to the Tracker injected under the same tag.
 */
package co.ab180.jalvato.internal.tracking;

import co.ab180.jalvato.common.Event;
import co.ab180.jalvato.core.common.di.DebrisComponent;
import co.ab180.jalvato.core.common.di.QualifierKt;
import co.ab180.jalvato.core.common.log.AbTimber;
import co.ab180.jalvato.internal.Tracker;
import co.ab180.jalvato.internal.network.model.EventSource;
import co.ab180.jalvato.internal.network.model.SenderType;

import java.util.Map;

import kotlin.Lazy;

public final class InAppEventTrackerImpl implements EventTracking {

    /**
     * Kept to name the logger tree, so log lines appear under the same tag as the tracker.
     */
    private final String tag;

    private final Lazy tracker$delegate;

    public InAppEventTrackerImpl(String tag) {
        this.tag = tag;
        this.tracker$delegate = DebrisComponent.inject(Tracker.class, QualifierKt.named(tag));
    }

    private final Tracker getTracker() {
        return (Tracker) this.tracker$delegate.getValue();
    }

    @Override
    public void trackInAppEvent(SenderType senderType, Event event, Map<String, ? extends Object> map) {
        AbTimber.Forest.getTree(this.tag).i("Track in-app event: category={" + event.getCategory() + "}");
        // The event source is always UNDEFINED here; only the sender type, the event and the map
        // vary per call.
        getTracker().trackEvent(EventSource.UNDEFINED, senderType, event, map);
    }
}
