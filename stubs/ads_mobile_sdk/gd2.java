// Stand-in for an obfuscated Google Mobile Ads class (not served here): watches whether a network is available.
package ads_mobile_sdk;

import android.content.Context;

public class gd2 {
    public final Context a;
    public volatile boolean connected;

    public gd2(Context context) {
        this.a = context;
    }
}
