package unnamed;

/** A coroutine scope: owns a context. */
public interface ScopeLike {
    ExecutionContext scopeContext();
}
