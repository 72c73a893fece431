/*
 * Singleton acceptor whose class initialisation passes fifteen FieldTag registrations, numbered 1
 * to 15 with the default encoding, through z_2's s and z calls.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;

import dispatch.Acceptor;
import dispatch.DispatchArgs;

public final class ComponentRegistrarFull implements Acceptor {

    public static final ComponentRegistrarFull INSTANCE = new ComponentRegistrarFull();

    public ComponentRegistrarFull() {
    }

    /**
     * Never completes normally. A null dispatch type casts arg to DispatchArgs, which throws
     * ClassCastException for any other type, and then throws NullPointerException. Any non-null
     * type throws ClassCastException.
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
        // Runs once when the class is initialised, after INSTANCE is created, because static
        // initialisers run in textual order.
        z_2.z(z_2.s(FieldTag.class, new Registration(1, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(2, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(3, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(4, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(5, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(6, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(7, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(8, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(9, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(10, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(11, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(12, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(13, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(14, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(15, TagEncoding.DEFAULT)));
    }
}
