/*
 * Takes the holder's monitor, as notifyAll requires, and releases every thread blocked in wait()
 * on that holder.
 */
package unnamed;

/** Wakes whoever waits on the holder. */
public final class TaskRunnable implements Runnable {
    private final EglHolder holder;

    public TaskRunnable(EglHolder holder, byte kind) {
        this.holder = holder;
    }

    @Override
    public void run() {
        synchronized (holder) {
            holder.notifyAll();
        }
    }
}
