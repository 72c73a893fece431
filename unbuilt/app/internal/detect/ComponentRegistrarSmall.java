/*
 * Singleton acceptor that registers three FieldTags, numbered 1 to 3 with the default encoding,
 * through z_2 during class initialisation.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;

import dispatch.Acceptor;
import dispatch.DispatchArgs;

public final class ComponentRegistrarSmall implements Acceptor {

    public static final ComponentRegistrarSmall INSTANCE = new ComponentRegistrarSmall();

    public ComponentRegistrarSmall() {
    }

    /**
     * Either branch throws: NullPointerException follows the DispatchArgs cast for a null dispatch
     * type, and ClassCastException covers every other type.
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
        z_2.z(z_2.s(FieldTag.class, new Registration(2, TagEncoding.DEFAULT)));
        z_2.z(z_2.s(FieldTag.class, new Registration(3, TagEncoding.DEFAULT)));
    }
}
