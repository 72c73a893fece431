/*
 * Singleton acceptor whose class initialisation passes seven FieldTag registrations, numbered 1 to
 * 7 with the default encoding, through z_2.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;

import dispatch.Acceptor;
import dispatch.DispatchArgs;

public final class ComponentRegistrarMedium implements Acceptor {

    public static final ComponentRegistrarMedium INSTANCE = new ComponentRegistrarMedium();

    public ComponentRegistrarMedium() {
    }

    /**
     * Always throws: NullPointerException after the DispatchArgs cast when dispatchType is null,
     * and ClassCastException otherwise.
     */
    @Override
    public final void accept(Object dispatchType, Object arg) {
        if (dispatchType == null) {
            DispatchArgs dispatchArgs = (DispatchArgs) arg;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // The static block runs after INSTANCE is assigned, once per class load.
        z_2.z(z_2.s(FieldTag.class, new Registration(1, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(2, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(3, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(4, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(5, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(6, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(7, TagEncoding.DEFAULT)));
    }
}
