// Stand-in for a Firebase Sessions error state (not served here): a state that failed.
package unnamed;

/** A failed state, holding what failed. */
public class ErrorState extends StateValue {
    public final Throwable error;

    public ErrorState(Throwable error) {
        this.error = error;
    }
}
