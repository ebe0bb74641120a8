// Stand-in for Crashlytics' user metadata (not served here): where keys are written and for which session.
package unnamed;

public class CallbackRecord {
    public final Object sink;
    public final Object key;

    public CallbackRecord(EventSink sink, String sessionId) {
        this.sink = sink;
        this.key = sessionId;
    }
}
