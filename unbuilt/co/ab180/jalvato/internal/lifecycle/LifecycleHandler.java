/*
 * Callback through which a lifecycle change, together with its event source and goal, reaches a
 * handler.
 */
package co.ab180.jalvato.internal.lifecycle;

import co.ab180.jalvato.core.lifecycle.common.LifecycleType;
import co.ab180.jalvato.internal.network.model.EventSource;
import co.ab180.jalvato.internal.state.Goal;

public interface LifecycleHandler {
    void onLifecycleEvent(LifecycleType lifecycleType, EventSource eventSource, Goal goal);
}
