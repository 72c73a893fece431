package co.ab180.jalvato.internal.util;

import android.content.res.Configuration;

public final class Orientation {
    public static String toOrientationName(int orientation) {
        // Only ORIENTATION_PORTRAIT maps to "portrait"; every other value, including
        // ORIENTATION_UNDEFINED, reads as "landscape".
        return orientation != Configuration.ORIENTATION_PORTRAIT ? "landscape" : "portrait";
    }
}
