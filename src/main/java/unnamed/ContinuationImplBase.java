/*
 * Base for the hand-built state machines of suspend functions: a subclass's invokeSuspend runs one
 * step, and resumeWith passes each finished frame's outcome to its completion until a frame
 * suspends or a completion that is not such a frame is reached.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A compiled suspend function's continuation: resumeWith runs invokeSuspend and hands its
 * outcome (value or failure) to the completion, looping instead of recursing.
 */
public abstract class ContinuationImplBase implements Resumable {
    public final Resumable completion;

    public ContinuationImplBase(Resumable completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    public Resumable create(Resumable completion, Object value) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public ExecutionContext getContext() {
        // Unless a subclass overrides it, each frame answers with its completion's context, so a
        // chain reports the context of its outermost completion.
        return completion.getContext();
    }

    @Override
    public final void resumeWith(Object result) {
        ContinuationImplBase current = this;
        Object param = result;
        while (true) {
            Resumable next = current.completion;
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                // A suspended frame is resumed later through its own resumeWith, so nothing is
                // handed on now.
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return;
                }
            } catch (Throwable e) {
                // A thrown exception becomes a failure result, which the caller frame meets
                // through throwOnFailure.
                outcome = ResultKt.createFailure(e);
            }
            // The outcome becomes the next frame's parameter in this same loop, so stack depth
            // stays constant however long the chain.
            if (next instanceof ContinuationImplBase) {
                current = (ContinuationImplBase) next;
                param = outcome;
            } else {
                next.resumeWith(outcome);
                return;
            }
        }
    }
}
