// Stand-in for Firebase common-concurrent's future completer (not served here): keeps the failure of scheduled work.
package unnamed;

/** Holds what scheduled work reported. */
public class BehaviorHolder {
    public volatile Throwable failure;
    // Side-sheet part (DispatchRunnable 15): the behavior it was made for.
    public Object value;

    /** Keeps the first failure reported. */
    public synchronized void setException(Throwable exception) {
        if (failure == null) {
            failure = exception;
        }
    }
}
