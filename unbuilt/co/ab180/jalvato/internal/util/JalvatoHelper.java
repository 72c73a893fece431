/*
 * Small helpers: the string form of an SDK interface, and a check that a key equals the key of the
 * current instance.
 */
package co.ab180.jalvato.internal.util;

import co.ab180.jalvato.Jalvato;
import co.ab180.jalvato.JalvatoInterface;

public final class JalvatoHelper {
    public static final String asString(JalvatoInterface jalvatoInterface) {
        return jalvatoInterface.toString();
    }

    public static final boolean isCurrentKey(String key) {
        return key.equals(Jalvato.INSTANCE.getInstance$jalvato_release().getKey());
    }
}
