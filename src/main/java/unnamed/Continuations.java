/*
 * Wraps a continuation so that resuming it runs on the context's dispatcher executor; without an
 * Executor under ContextKeys.DISPATCHER the continuation comes back unchanged and resumes on the
 * caller's thread.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Intercepting continuations: resumed on the context's dispatcher when it has one. */
public final class Continuations {
    private Continuations() {
    }

    public static Resumable intercepted(Resumable continuation) {
        Object dispatcher = continuation.getContext().get(ContextKeys.DISPATCHER);
        if (!(dispatcher instanceof Executor)) {
            return continuation;
        }
        Executor executor = (Executor) dispatcher;
        return new Resumable() {
            @Override
            public ExecutionContext getContext() {
                return continuation.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                try {
                    executor.execute(() -> continuation.resumeWith(result));
                } catch (RuntimeException e) {
                    // A RuntimeException from execute, such as a rejected task, reaches the
                    // resumer wrapped in WrappedException.
                    throw new WrappedException(e);
                }
            }
        };
    }
}
