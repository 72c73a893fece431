package app.internal.detect;

public final class RegistryBlockEleven implements dispatch.Acceptor {
  public static final RegistryBlockEleven INSTANCE = new RegistryBlockEleven();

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
    // Runs once, on first initialization and after INSTANCE is assigned; registers numbers 1 and 2
    // with DEFAULT.
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(1, EntryPolicy.DEFAULT)));
    androidx.fragment.app.z_2.z(androidx.fragment.app.z_2.s(EntryType.class, new Registration(2, EntryPolicy.DEFAULT)));
  }
}
