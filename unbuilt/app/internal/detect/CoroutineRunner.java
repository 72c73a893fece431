package app.internal.detect;

import base.UnitValue;
import pipes.FailedResult;
import pipes.SendBlock;
import pipes.SendResult;
import pipes.Sender;
import runner.BlockingRunner;
import scope.EmptyContext;

/**
 * Send helper that returns the unit value when the immediate offer succeeds, and otherwise blocks
 * on an empty context until the send completes.
 */
public abstract class CoroutineRunner {
    // Tries a non-blocking send first and falls back to a blocking send when it fails.
    public static final Object run(Sender block, Object receiver) {
        Object result = block.offer(receiver);
        // Any result other than FailedResult counts as delivered, so no blocking send is
        // attempted.
        if (!(result instanceof FailedResult)) {
            return UnitValue.INSTANCE;
        }
        SendBlock send = new SendBlock(block, receiver, null);
        return ((SendResult) BlockingRunner.run(EmptyContext.INSTANCE, send)).value;
    }
}
