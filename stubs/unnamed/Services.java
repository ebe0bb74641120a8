// Stand-in for datatransport's TransportRuntime (not served here): its scheduler keeps the upload jobs asked for.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Services {
    private static final Services INSTANCE = new Services();
    public final Scheduler scheduler = new Scheduler();

    public static Services getInstance() {
        return INSTANCE;
    }

    public static final class Scheduler {
        public final List<Job> scheduled = new ArrayList<>();
        public final List<Integer> attempts = new ArrayList<>();

        public synchronized void schedule(Job job, int attempt) {
            scheduled.add(job);
            attempts.add(attempt);
        }
    }
}
