/*
 * Registers seven Registration entries, numbered 1 to 7 with EntryPolicy.DEFAULT, against
 * EntryType when the class initializes, and exposes one shared INSTANCE.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;
import dispatch.Acceptor;
import dispatch.DispatchArgs;

public final class Registrar8 implements Acceptor {

    public static final Registrar8 INSTANCE = new Registrar8();

    static {
        Class<EntryType> baseRootType = EntryType.class;
        // Each of the seven calls pairs EntryType with one Registration through z_2.s and passes
        // the result to z_2.z, in ascending order, once per class load.
        z_2.z(z_2.s(baseRootType, new Registration(1, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(2, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(3, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(4, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(5, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(6, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(7, EntryPolicy.DEFAULT)));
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
