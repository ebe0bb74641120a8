// Stand-in for Crashlytics' session report writer (not served here): keeps the non-fatal events handed to it.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EventWriter {
    public final List<NonFatalEvent> events = new ArrayList<>();
    public final List<Throwable> errors = new ArrayList<>();

    public synchronized void persistEvent(Throwable error, Thread thread, String type, NonFatalEvent event, boolean allThreads) {
        events.add(event);
        errors.add(error);
    }
}
