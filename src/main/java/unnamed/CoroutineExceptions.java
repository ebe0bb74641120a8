package unnamed;

/** Routes an uncaught coroutine failure to the context's handler, else to the thread's. */
public final class CoroutineExceptions {
    private CoroutineExceptions() {
    }

    public static void handle(ExecutionContext context, Throwable exception) {
        Object handler = context.get(ContextKeys.EXCEPTION_HANDLER);
        Thread thread = Thread.currentThread();
        if (!(handler instanceof Thread.UncaughtExceptionHandler)) {
            handler = thread.getUncaughtExceptionHandler();
        }
        ((Thread.UncaughtExceptionHandler) handler).uncaughtException(thread, exception);
    }
}
