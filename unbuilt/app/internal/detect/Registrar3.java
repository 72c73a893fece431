/*
 * Registers three Registration entries, numbered 1 to 3 with EntryPolicy.DEFAULT, against
 * EntryType when the class initializes, and exposes one shared INSTANCE.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;
import dispatch.Acceptor;
import dispatch.DispatchArgs;

public final class Registrar3 implements Acceptor {

    public static final Registrar3 INSTANCE = new Registrar3();

    static {
        Class<EntryType> baseRootType = EntryType.class;
        z_2.z(z_2.s(baseRootType, new Registration(1, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(2, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(3, EntryPolicy.DEFAULT)));
    }

    @Override
    public final void accept(Object visitor, Object args) {
        if (visitor == null) {
            DispatchArgs dispatchArgs = (DispatchArgs) args;
            throw null;
        }
        throw new ClassCastException();
    }
}
