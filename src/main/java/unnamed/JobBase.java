package unnamed;

/**
 * The job state of a coroutine: active or new, then completed once with a final state
 * (a FailedResult for a failure).
 */
public abstract class JobBase implements JobHandle {
    private final boolean startActive;
    private JobHandle parent;
    private boolean completed;
    private Object state;

    public JobBase(boolean active) {
        this.startActive = active;
    }

    public void attachParent(JobHandle parent) {
        this.parent = parent;
    }

    @Override
    public Object get(Object key) {
        return key == ContextKeys.JOB ? this : null;
    }

    public synchronized boolean isActive() {
        return startActive && !completed;
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    /** Called with a failure thrown by onCompletion. */
    public void handleCompletionException(ErrorException exception) {
        throw exception;
    }

    public String cancellationMessage() {
        return "Job was cancelled";
    }

    public String nameString() {
        return getClass().getSimpleName();
    }

    public void onCompletion(Object state) {
    }

    /**
     * Completes the job with the proposed state and returns it; a second completion is an
     * error. JobStates.COMPLETING would mean that completion is still waiting.
     */
    public Object makeCompleting(Object proposed) {
        synchronized (this) {
            if (completed) {
                throw new IllegalStateException("Job " + this + " is already complete or completing");
            }
            completed = true;
            state = proposed;
        }
        try {
            onCompletion(proposed);
        } catch (Throwable e) {
            handleCompletionException(new ErrorException(e));
        }
        return proposed;
    }

    public void afterCompletion(Object state) {
    }

    @Override
    public String toString() {
        return nameString() + (isCompleted() ? "{Completed}" : isActive() ? "{Active}" : "{New}");
    }
}
