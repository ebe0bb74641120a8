// Stand-in for Crashlytics' event metadata (not served here): session, time in seconds and custom keys of one event.
package unnamed;

import java.util.Map;

public class NonFatalEvent {
    public final String sessionId;
    public final long timestampSeconds;
    public final Map keys;

    public NonFatalEvent(String sessionId, long timestampSeconds, Map keys) {
        this.sessionId = sessionId;
        this.timestampSeconds = timestampSeconds;
        this.keys = keys;
    }
}
