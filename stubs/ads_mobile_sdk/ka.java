// Stand-in for an obfuscated Google Mobile Ads class (not served here): records latency metrics by code.
package ads_mobile_sdk;

import java.util.ArrayList;
import java.util.List;

public class ka {
    public final Recorder a = new Recorder();

    public void a(int code, long elapsedMillis, Throwable error) {
        a.a(code, elapsedMillis, error, null);
    }

    public static final class Recorder {
        public final List<Integer> codes = new ArrayList<>();
        public final List<Long> elapsed = new ArrayList<>();

        public synchronized void a(int code, long elapsedMillis, Object error, Object extra) {
            codes.add(code);
            elapsed.add(elapsedMillis);
        }
    }
}
