// Stand-in for a Google-internal config client (not served here): logs a failed fetch, told apart by kind.
package unnamed;

import android.util.Log;

/** Logs the failure and gives null in place of the fetched config. */
public final class FetchErrorHandler {
    public final ConfigFetcher fetcher;
    public final byte kind;

    public FetchErrorHandler(ConfigFetcher fetcher, byte kind) {
        this.fetcher = fetcher;
        this.kind = kind;
    }

    public Object apply(Throwable failure) {
        Log.w("ConfigFetcher", "Failed to fetch configs for " + fetcher.name, failure);
        return null;
    }
}
