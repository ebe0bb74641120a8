// Stand-in for Crashlytics' controller (not served here): the open session, the event writer and stored flags.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CrashReportController {
    public CrashSession crashHandler;
    public EventWriter eventWriter = new EventWriter();
    public String sessionId;
    public final Map<String, Boolean> flags = new HashMap<>();

    public String currentSessionId() {
        return sessionId;
    }

    public synchronized void updateFlag(String key, Boolean value) {
        flags.put(key, value);
    }
}
