/*
 * Exposes one shared Acceptor instance; loading the class registers seven ComponentKey bindings,
 * tags 1 to 7, each in DEFAULT mode.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;
import serial.Acceptor;
import serial.DispatchArgs;

public final class SevenEntryRegistrar implements Acceptor {

    /**
     * Built before the bindings below, as static initializers run in source order.
     */
    public static final SevenEntryRegistrar INSTANCE = new SevenEntryRegistrar();

    // Builds the field descriptors for tags 1 to 7.
    static {
        // Every line creates a new ComponentBinding for the next tag and discards the outer call's
        // result.
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(1, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(2, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(3, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(4, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(5, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(6, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(7, ComponentMode.DEFAULT)));
    }

    @Override
    public final void handle(Object contract, Object observer) {
        // A null contract casts observer to DispatchArgs, so a wrong type fails there; otherwise
        // NullPointerException follows, and a non-null contract throws ClassCastException.
        if (contract == null) {
            DispatchArgs args = (DispatchArgs) observer;
            throw null;
        }
        throw new ClassCastException();
    }
}
