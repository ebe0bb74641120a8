/*
 * Base for coroutines that are themselves jobs: the constructor links to the parent job found in
 * the given context and adds itself to that context, and startCoroutine launches a suspend block
 * with this object as its completion. resumeWith turns the block's outcome into a completing job
 * state. Once the state is final, onCompletion routes it to onCancelled or onSuccess, which
 * subclasses override, and exceptions raised during completion go to the context's exception
 * handler.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineStart;

public abstract class AbstractCoroutine extends JobBase implements Resumable, ScopeLike {
    public final ExecutionContext context;

    public AbstractCoroutine(ExecutionContext parentContext, boolean active) {
        super(active);
        // Links this job to the parent job taken from the given context before this object is
        // added to its own context.
        attachParent((JobHandle) parentContext.get(ContextKeys.JOB));
        // The stored context is the parent's context with this coroutine added, and it is what
        // getContext and scopeContext both return.
        this.context = parentContext.plus(this);
    }

    @Override
    public final void handleCompletionException(ErrorException exception) {
        CoroutineExceptions.handle(this.context, exception);
    }

    @Override
    public final ExecutionContext getContext() {
        return this.context;
    }

    @Override
    public final ExecutionContext scopeContext() {
        return this.context;
    }

    @Override
    public final String cancellationMessage() {
        return getClass().getSimpleName().concat(" was cancelled");
    }

    @Override
    public String nameString() {
        return super.nameString();
    }

    @Override
    public final void resumeWith(Object result) {
        // A failed Result is rewrapped as a FailedResult marked not handled, so completion sees a
        // failure rather than a plain value.
        Throwable throwable = ResultValues.exceptionOrNull(result);
        if (throwable != null) {
            result = new FailedResult(throwable, false);
        }
        Object state = makeCompleting(result);
        // makeCompleting returns the COMPLETING marker while the final state is not yet reached;
        // only a final state is passed on to afterCompletion.
        if (state != JobStates.COMPLETING) {
            afterCompletion(state);
        }
    }

    @Override
    public final void onCompletion(Object state) {
        if (state instanceof FailedResult) {
            FailedResult failed = (FailedResult) state;
            // The handled flag is read volatile through its raw field offset, and the value 1
            // counts as handled.
            onCancelled(failed.cause, UnsafeHolder.UNSAFE.getIntVolatile(failed, FailedResult.HANDLED_OFFSET) == 1);
        } else {
            onSuccess(state);
        }
    }

    public final void startCoroutine(CoroutineStart start, AbstractCoroutine receiver, Function2<Object, Object, Object> block) {
        // The start mode's ordinal picks the path: 0 dispatches cancellably, 1 does nothing here,
        // 2 dispatches with a plain resume, 3 runs the block at once on this thread, and any other
        // ordinal is unreachable.
        int mode = start.ordinal();
        Unit unit = Unit.INSTANCE;
        if (mode == 0) {
            try {
                ThreadContexts.resumeCancellable(Continuations.intercepted(((ContinuationImplBase) block).create(this, receiver)), unit);
            } catch (Throwable e) {
                // A wrapped exception is unwrapped so the coroutine fails with the original cause;
                // after completing with that failure, the same throwable is rethrown unchecked to
                // the caller.
                if (e instanceof WrappedException) {
                    e = ((WrappedException) e).wrapped;
                }
                resumeWith(ResultKt.createFailure(e));
                throw sneakyThrow(e);
            }
        } else if (mode != 1) {
            if (mode == 2) {
                Continuations.intercepted(((ContinuationImplBase) block).create(this, receiver)).resumeWith(unit);
            } else if (mode == 3) {
                Object outcome;
                try {
                    ExecutionContext currentContext = this.context;
                    // The thread-context elements are installed for the direct call and restored
                    // in finally, even when the block throws.
                    Object previous = ThreadContexts.update(currentContext, null);
                    try {
                        ArityChecks.ensureArity(2, block);
                        outcome = block.invoke(receiver, this);
                    } finally {
                        ThreadContexts.restore(currentContext, previous);
                    }
                } catch (Throwable e) {
                    resumeWith(ResultKt.createFailure(e instanceof WrappedException ? ((WrappedException) e).wrapped : e));
                    return;
                }
                // A suspended block resumes this coroutine by itself later, so only an immediate
                // result completes it here.
                if (outcome != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    resumeWith(outcome);
                }
            } else {
                Failures.unreachable();
            }
        }
    }

    public void onCancelled(Throwable cause, boolean handled) {
    }

    public void onSuccess(Object value) {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
