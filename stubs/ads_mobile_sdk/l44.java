// Stand-in for an obfuscated Google Mobile Ads class (not served here): watches which app ops are in use.
package ads_mobile_sdk;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class l44 {
    public static final String[] h = {"android:camera", "android:record_audio"};
    public final Context b;
    public final Executor c;
    public final Set<String> activeOps = ConcurrentHashMap.newKeySet();

    public l44(Context context, Executor executor) {
        this.b = context;
        this.c = executor;
    }
}
