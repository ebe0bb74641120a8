// Stand-in for Play services' TaskCompletionSource (not served here): holds the task it completes.
package unnamed;

public class TaskHolder {
    public final Object task = new TaskSource();
}
