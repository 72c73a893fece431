/*
 * Picks a retry interval from a fixed ascending list and moves one step up or down it depending on
 * how long the last attempt took.
 */
package co.ab180.jalvato.internal.util;

import java.util.List;

public final class BackoffPolicy {
    private int index;
    private final List<Integer> intervals = I8.l.g(new Integer[]{1, 2, 3, 5, 8, 13, 21, 32});
    private final long windowDuration = 100;

    public final int getCurrentInterval() {
        // If the lookup at the current index gives null, index goes back to 0 and the first
        // interval, 1, is returned, so callers always get a number.
        Integer interval = (Integer) I8.k_2.C(this.index, this.intervals);
        if (interval != null) {
            return interval.intValue();
        }
        this.index = 0;
        return this.intervals.get(0).intValue();
    }

    public final void reset() {
        this.index = 0;
    }

    // Durations above the window step back one interval, shorter ones step forward one.
    public final void adjust(long duration) {
        int next;
        if (duration > this.windowDuration) {
            // A long duration at index 0 or 1 leaves the index unchanged; e.g. index 3 with
            // duration 150 moves to index 2, interval 3.
            if (this.index <= 1) {
                return;
            } else {
                next = this.index - 1;
            }
        } else if (this.index >= this.intervals.size() - 1) {
            return;
        } else {
            next = this.index + 1;
        }
        this.index = next;
    }
}
