// Stand-in for Crashlytics' user metadata (not served here): where keys are written and for which session.
package unnamed;

public class CallbackRecord {
    public final Object sink;
    public final Object sessionId;

    public CallbackRecord(EventSink sink, String sessionId) {
        this.sink = sink;
        this.sessionId = sessionId;
    }
}
