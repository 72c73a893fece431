/*
 * Singleton acceptor that registers one FieldTag, number 1 with the default encoding, when its
 * class is initialised.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;

import dispatch.Acceptor;
import dispatch.DispatchArgs;

public final class ComponentRegistrarSingle implements Acceptor {

    public static final ComponentRegistrarSingle INSTANCE = new ComponentRegistrarSingle();

    public ComponentRegistrarSingle() {
    }

    /**
     * No path returns: a null dispatch type ends in NullPointerException and any other ends in
     * ClassCastException.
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
        z_2.z(z_2.s(FieldTag.class, new Registration(1, TagEncoding.DEFAULT)));
    }
}
