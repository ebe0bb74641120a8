// Stand-in for Firebase common-concurrent's delegating scheduled executor (not served here): holds the scheduler.
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

/** The scheduler that runs scheduled work. */
public class ScheduledExecutorHolder {
    public final ScheduledExecutorService service;

    public ScheduledExecutorHolder(ScheduledExecutorService service) {
        this.service = service;
    }
}
