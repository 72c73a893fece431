package app.internal.detect;

import android.os.SystemClock;

public abstract class ClockHolder {
    public static final ClockSource clock;

    // Falls back to the millisecond clock when the nanosecond clock is unavailable.
    static {
        ClockSource c;
        try {
            SystemClock.elapsedRealtimeNanos();
            c = new ClockSource(0);
        } catch (Throwable th) {
            SystemClock.elapsedRealtime();
            c = new ClockSource(1);
        }
        clock = c;
    }
}
