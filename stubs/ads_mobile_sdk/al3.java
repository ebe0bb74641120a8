// Stand-in for an obfuscated Google Mobile Ads class (not served here): the SDK init task and its version string.
package ads_mobile_sdk;

import java.util.concurrent.atomic.AtomicReference;

public class al3 {
    public final i44 a;
    public final AtomicReference<String> h = new AtomicReference<>();

    public al3(i44 session) {
        this.a = session;
    }
}
