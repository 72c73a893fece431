/*
 * Wraps a ResultSource in a Completion session and returns its DeferredResult, which callers
 * receive even when attaching fails.
 */
package app.internal.detect;

import pending.Completion;
import pending.DeferredResult;
import pending.ResultSource;
import pending.SettableResult;

public abstract class RequestHelper {
    public static DeferredResult execute(ResultSource call) {
        Completion session = new Completion();
        session.cancellation = new SettableResult();
        final DeferredResult deferred = new DeferredResult(session);
        session.future = deferred;
        // The tag defaults to the source's class and is replaced only by a non-null attach result.
        session.tag = call.getClass();
        try {
            Object value = call.attach(session);
            if (value == null) {
                return deferred;
            }
            session.tag = value;
            return deferred;
        } catch (Exception e) {
            deferred.delegate.fail(e);
            return deferred;
        }
    }
}
