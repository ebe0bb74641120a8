// Stand-in for Crashlytics' metadata store (not served here): writes the custom keys of a session.
package unnamed;

import java.util.Map;

public interface EventSink {
    void publish(String sessionId, Map keys, boolean isInternal);
}
