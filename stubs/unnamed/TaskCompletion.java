// Stand-in for Play services Tasks (not served here): completes a task with a result or an error.
package unnamed;

public interface TaskCompletion {
    void setResult(Object result);

    void setError(Exception error);
}
