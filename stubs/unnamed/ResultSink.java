// Stand-in for Google Mobile Ads (not served here): receives a result payload.
package unnamed;

public interface ResultSink {
    void deliver(ResultPayload payload);
}
