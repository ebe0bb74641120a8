// Stand-in for Crashlytics' keys map (not served here): custom keys, guarded by the object's own lock.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SnapshotState {
    public final Map<String, String> values = new HashMap<>();
}
