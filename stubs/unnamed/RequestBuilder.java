// Stand-in for a Google-internal config client (not served here): builds a config request.
package unnamed;

public final class RequestBuilder {
    public Object params;

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    /** The request: its parameters. */
    public Object build() {
        return params;
    }
}
