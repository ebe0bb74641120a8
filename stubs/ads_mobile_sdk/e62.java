// Stand-in for an obfuscated Google Mobile Ads class (not served here): the ad container and its placeholder.
package ads_mobile_sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

public class e62 {
    public final ViewGroup b;
    public final FrameLayout c;
    // Set once the container is destroyed; nothing is added after that.
    public final AtomicBoolean d = new AtomicBoolean(false);
    public View e;

    public e62(ViewGroup parent, FrameLayout adFrame) {
        this.b = parent;
        this.c = adFrame;
    }
}
