package unnamed;

/** The context of the coroutine running on the current thread, and resumption helpers. */
public final class ThreadContexts {
    private static final ThreadLocal<ExecutionContext> CURRENT = new ThreadLocal<>();

    private ThreadContexts() {
    }

    /** Resumes the continuation unless its job has already completed. */
    public static void resumeCancellable(Resumable continuation, Object value) {
        Object job = continuation.getContext().get(ContextKeys.JOB);
        if (job instanceof JobBase && ((JobBase) job).isCompleted()) {
            return;
        }
        continuation.resumeWith(value);
    }

    /** Makes context the current thread's and returns the one it replaced. */
    public static Object update(ExecutionContext context, Object unused) {
        ExecutionContext previous = CURRENT.get();
        CURRENT.set(context);
        return previous;
    }

    public static void restore(ExecutionContext context, Object previous) {
        CURRENT.set((ExecutionContext) previous);
    }
}
