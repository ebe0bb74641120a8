package unnamed;

/** Keys of the context elements: the job, the exception handler and the dispatcher. */
public final class ContextKeys {
    public static final Object JOB = new Object();
    /** Element: a Thread.UncaughtExceptionHandler that receives uncaught coroutine failures. */
    public static final Object EXCEPTION_HANDLER = new Object();
    /** Element: a java.util.concurrent.Executor on which intercepted continuations resume. */
    public static final Object DISPATCHER = new Object();

    private ContextKeys() {
    }
}
