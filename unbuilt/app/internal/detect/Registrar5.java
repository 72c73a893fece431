/*
 * Registers five Registration entries, numbered 1 to 5 with EntryPolicy.DEFAULT, against EntryType
 * during class initialization, and exposes one shared INSTANCE.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;
import dispatch.Acceptor;
import dispatch.DispatchArgs;

public final class Registrar5 implements Acceptor {

    public static final Registrar5 INSTANCE = new Registrar5();

    static {
        Class<EntryType> baseRootType = EntryType.class;
        // Each call pairs EntryType with one Registration through z_2.s and hands the result to
        // z_2.z, in ascending number order.
        z_2.z(z_2.s(baseRootType, new Registration(1, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(2, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(3, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(4, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(5, EntryPolicy.DEFAULT)));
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
