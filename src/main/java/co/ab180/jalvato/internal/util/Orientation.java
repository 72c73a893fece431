package co.ab180.jalvato.internal.util;

public final class Orientation {
    public static String toOrientationName(int orientation) {
        // Only the value 1 maps to "portrait"; every other value, including 0 and undefined ones,
        // reads as "landscape".
        return orientation != 1 ? "landscape" : "portrait";
    }
}
