// stand-in for the Google Mobile Ads SDK's obfuscated internals (not served): the SDK's logger.
package ads_mobile_sdk;

import android.util.Log;

public class f11 {
    /** Logs an error with its exception. */
    public static void c(String message, Exception e) {
        Log.e("Ads", message, e);
    }
}
