// Stand-in for an obfuscated Google Mobile Ads class (not served here): a deferred refresh and its delay.
package ads_mobile_sdk;

import java.util.function.Supplier;

public class ax2 {
    public final Supplier<?> a;
    public final long e;

    public ax2(Supplier<?> refresher, long delayMillis) {
        this.a = refresher;
        this.e = delayMillis;
    }
}
