/*
 * Exposes one shared Acceptor instance; class loading registers four ComponentKey bindings with
 * tags 1 to 4, all DEFAULT mode.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;
import serial.Acceptor;
import serial.DispatchArgs;

public final class FourEntryRegistrarB implements Acceptor {

    public static final FourEntryRegistrarB INSTANCE = new FourEntryRegistrarB();

    // Builds the field descriptors for tags 1 to 4.
    static {
        // These run after INSTANCE is built, since static initializers follow source order.
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(1, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(2, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(3, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(4, ComponentMode.DEFAULT)));
    }

    @Override
    public final void handle(Object contract, Object observer) {
        // A null contract casts observer to DispatchArgs, then NullPointerException is thrown; any
        // non-null contract gets ClassCastException.
        if (contract == null) {
            DispatchArgs args = (DispatchArgs) observer;
            throw null;
        }
        throw new ClassCastException();
    }
}
