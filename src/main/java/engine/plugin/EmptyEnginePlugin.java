package engine.plugin;

import engine.EngineBinding;
import engine.EnginePlugin;

/**
 * Attaching and detaching do nothing; final methods keep subclasses from adding lifecycle
 * behavior.
 */
public class EmptyEnginePlugin implements EnginePlugin {

    @Override
    public final void onAttachedToEngine(EngineBinding binding) {
    }

    @Override
    public final void onDetachedFromEngine(EngineBinding binding) {
    }

}
