package unnamed;

/**
 * A coroutine context: elements looked up by key. plus gives a context in which the other
 * context's elements win over this one's.
 */
public interface ExecutionContext {
    Object get(Object key);

    default ExecutionContext plus(ExecutionContext other) {
        ExecutionContext self = this;
        return key -> {
            Object element = other.get(key);
            return element != null ? element : self.get(key);
        };
    }
}
