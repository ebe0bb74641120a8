// Stand-in for Firebase common-concurrent's scheduled runnable (not served here): runs the command, reports a failure.
package unnamed;

/**
 * One run of a periodic command: a failure is handed to the completer and rethrown, which
 * stops the periodic schedule.
 */
public class ScheduledRunnable implements Runnable {
    public final ScheduledExecutorHolder executor;
    public final Runnable command;
    public final BehaviorHolder completer;
    public final byte kind;

    public ScheduledRunnable(ScheduledExecutorHolder executor, Runnable command, BehaviorHolder completer, byte kind) {
        this.executor = executor;
        this.command = command;
        this.completer = completer;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            command.run();
        } catch (RuntimeException e) {
            completer.setException(e);
            throw e;
        }
    }
}
