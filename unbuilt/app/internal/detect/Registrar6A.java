/*
 * Registers six Registration entries, numbered 1 to 6 with EntryPolicy.DEFAULT, against EntryType
 * when the class initializes, and exposes one shared INSTANCE.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;
import dispatch.Acceptor;
import dispatch.DispatchArgs;

public final class Registrar6A implements Acceptor {

    public static final Registrar6A INSTANCE = new Registrar6A();

    static {
        Class<EntryType> baseRootType = EntryType.class;
        // Each line pairs EntryType with the next Registration through z_2.s and passes the result
        // to z_2.z, running once per class load.
        z_2.z(z_2.s(baseRootType, new Registration(1, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(2, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(3, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(4, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(5, EntryPolicy.DEFAULT)));
        z_2.z(z_2.s(baseRootType, new Registration(6, EntryPolicy.DEFAULT)));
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
