package unnamed;

/** A job: a context element found under ContextKeys.JOB. */
public interface JobHandle extends ExecutionContext {
}
