package unnamed;

/** A continuation: resumed once with a value or a failure (kotlin Result encoding). */
public interface Resumable {
    ExecutionContext getContext();

    void resumeWith(Object result);
}
