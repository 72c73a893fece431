/*
 * Exposes one shared Acceptor instance; loading the class registers two ComponentKey bindings,
 * tags 1 and 2, each DEFAULT mode.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;
import serial.Acceptor;
import serial.DispatchArgs;

public final class TwoEntryRegistrarC implements Acceptor {

    public static final TwoEntryRegistrarC INSTANCE = new TwoEntryRegistrarC();

    // Builds the field descriptors for tags 1 and 2.
    static {
        // INSTANCE is built before these, as static initializers run in order.
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(1, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(2, ComponentMode.DEFAULT)));
    }

    @Override
    public final void handle(Object contract, Object observer) {
        // Null contract: observer cast to DispatchArgs, then NullPointerException; otherwise
        // ClassCastException.
        if (contract == null) {
            DispatchArgs args = (DispatchArgs) observer;
            throw null;
        }
        throw new ClassCastException();
    }
}
