/*
 * Reports click and impression events for a link with optional callbacks, and carries static
 * helpers that fill in callbacks a caller left out.
 */
package co.ab180.jalvato.internal.tracking;

import co.ab180.jalvato.common.OnFailure;
import co.ab180.jalvato.common.OnSuccess;

import kotlin.Unit;

public interface LinkEventTracker {

    /**
     * The mask marks which trailing arguments were omitted, and each omitted callback is replaced
     * by null; a non-null handler is rejected with UnsupportedOperationException.
     */
    public static final class DefaultImpls {
        public static boolean click$default(LinkEventTracker tracker, String link, OnSuccess onSuccess, OnFailure onFailure, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: click");
            }
            // Bit value 2 covers onSuccess and 4 covers onFailure; for example mask 6 calls
            // click(link, null, null), while mask 0 passes both callbacks through.
            return tracker.click(link, (mask & 2) != 0 ? null : onSuccess, (mask & 4) != 0 ? null : onFailure);
        }

        public static boolean impression$default(LinkEventTracker tracker, String link, OnSuccess onSuccess, OnFailure onFailure, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: impression");
            }
            return tracker.impression(link, (mask & 2) != 0 ? null : onSuccess, (mask & 4) != 0 ? null : onFailure);
        }
    }

    boolean click(String link, OnSuccess<Unit> onSuccess, OnFailure onFailure);

    boolean impression(String link, OnSuccess<Unit> onSuccess, OnFailure onFailure);
}
