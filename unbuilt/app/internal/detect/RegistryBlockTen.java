/*
 * Exposes one shared INSTANCE as a dispatch.Acceptor and, on class initialization, makes five
 * calls that each pass a new Registration for EntryType, ids 1 to 5 with EntryPolicy.DEFAULT,
 * through z_2.s and then z_2.z.
 */
package app.internal.detect;

public final class RegistryBlockTen implements dispatch.Acceptor {
  public static final RegistryBlockTen INSTANCE = new RegistryBlockTen();

  // Every call ends in an exception: a null value fails after the context cast, any other value is rejected.
  @Override
  public final void accept(Object value, Object context) {
    if (value == null) {
      // A null context passes this cast and throw null raises NullPointerException; a context of
      // another type raises ClassCastException here.
      dispatch.DispatchArgs args = (dispatch.DispatchArgs) context;
      throw null;
    }
    throw new ClassCastException();
  }

  static {
    // Runs once per class load, after INSTANCE is assigned, as static initializers run in textual
    // order.
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(1, EntryPolicy.DEFAULT)));
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(2, EntryPolicy.DEFAULT)));
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(3, EntryPolicy.DEFAULT)));
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(4, EntryPolicy.DEFAULT)));
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(5, EntryPolicy.DEFAULT)));
  }
}
