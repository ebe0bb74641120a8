// Stand-in for Play services Tasks' task (not served here): completes once, with a result or an error.
package unnamed;

public class TaskSource implements TaskCompletion {
    public Object result;
    public Exception error;
    public boolean complete;

    @Override
    public synchronized void setResult(Object result) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.result = result;
        complete = true;
    }

    @Override
    public synchronized void setError(Exception error) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.error = error;
        complete = true;
    }
}
