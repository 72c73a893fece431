/*
 * Declares a closeable tracker that records events with a source, sender type and optional
 * attributes, exposes an r_2 scope, accepts a push token and string input, and can be started,
 * stopped and asked whether it is tracking. DefaultImpls fills omitted trackEvent arguments before
 * delegating.
 */
package co.ab180.jalvato.internal;

import co.ab180.jalvato.common.Event;

import co.ab180.jalvato.internal.network.model.EventSource;
import co.ab180.jalvato.internal.network.model.SenderType;

import h9.r_2;

import java.io.Closeable;
import java.util.Map;

public interface Tracker extends Closeable {

    void trackEvent(EventSource source, SenderType senderType, Event event, Map<String, ? extends Object> attributes);

    void process(String value);

    r_2 getScope();

    boolean isTracking();

    void registerPushToken(String token);

    void startTracking();

    void stopTracking();

    final class DefaultImpls {
        /**
         * Bit 2 of defArgs replaces senderType with SenderType.USER and bit 8 replaces attributes
         * with null; source and event always pass through as given. Example: defArgs 10 sends USER
         * and null attributes. A non-null marker throws before delegating.
         */
        public static void trackEvent(co.ab180.jalvato.internal.Tracker receiver, co.ab180.jalvato.internal.network.model.EventSource source, co.ab180.jalvato.internal.network.model.SenderType senderType, Event event, Map<String, ? extends Object> attributes, int defArgs, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackEvent");
            }
            receiver.trackEvent(source,
                    (defArgs & 2) != 0 ? co.ab180.jalvato.internal.network.model.SenderType.USER : senderType,
                    event,
                    (defArgs & 8) != 0 ? null : attributes);
        }
    }
}
