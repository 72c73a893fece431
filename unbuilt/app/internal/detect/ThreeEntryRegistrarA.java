/*
 * Exposes one shared Acceptor instance; loading the class registers three ComponentKey bindings,
 * tags 1 to 3, all DEFAULT mode.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;
import serial.Acceptor;
import serial.DispatchArgs;

public final class ThreeEntryRegistrarA implements Acceptor {

    public static final ThreeEntryRegistrarA INSTANCE = new ThreeEntryRegistrarA();

    // Builds the field descriptors for tags 1 to 3.
    static {
        // INSTANCE exists before these run, since static initializers follow source order.
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(1, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(2, ComponentMode.DEFAULT)));
        z_2.z(z_2.s(ComponentKey.class, new ComponentBinding(3, ComponentMode.DEFAULT)));
    }

    @Override
    public final void handle(Object contract, Object observer) {
        // A null contract casts observer then throws NullPointerException; others throw
        // ClassCastException.
        if (contract == null) {
            DispatchArgs args = (DispatchArgs) observer;
            throw null;
        }
        throw new ClassCastException();
    }
}
