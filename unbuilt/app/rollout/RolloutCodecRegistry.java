package app.rollout;

/**
 * Base type of rollout assignments; registers the assignment encoder for this type and
 * {@link RolloutAssignment} when loaded.
 */
public abstract class RolloutCodecRegistry {
    public static final int codecVersion = 0;

    static {
        g6.e_2 builder = new g6.e_2();
        builder.a(RolloutCodecRegistry.class, RolloutCodec.INSTANCE);
        builder.a(RolloutAssignment.class, RolloutCodec.INSTANCE);
    }
}
