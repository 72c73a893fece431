package app.internal.detect;

public final class RegistryBlockTwo implements dispatch.Acceptor {
  /**
   * Assigned before the static block below runs, since static initializers run in textual order.
   */
  public static final RegistryBlockTwo INSTANCE = new RegistryBlockTwo();

  // Every call ends in an exception: a null value fails after the context cast, any other value is rejected.
  @Override
  public final void accept(Object value, Object context) {
    if (value == null) {
      dispatch.DispatchArgs args = (dispatch.DispatchArgs) context;
      throw null;
    }
    throw new ClassCastException();
  }

  static {
    // Runs once per class initialization and registers numbers 1 to 3 with DEFAULT.
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(1, EntryPolicy.DEFAULT)));
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(2, EntryPolicy.DEFAULT)));
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(3, EntryPolicy.DEFAULT)));
  }
}
