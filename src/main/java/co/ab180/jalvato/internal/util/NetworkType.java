/*
 * Enumerates network kinds, each bound to a fixed int code that getValue returns: WIFI 0, CELLULAR
 * 1, VPN 2.
 */
package co.ab180.jalvato.internal.util;

public enum NetworkType {
    WIFI(0),
    CELLULAR(1),
    VPN(2);

    private final int value;

    public final int getValue() {
        return this.value;
    }

    private NetworkType(int value) {
        this.value = value;
    }
}
