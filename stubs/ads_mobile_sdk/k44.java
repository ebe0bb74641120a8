// Stand-in for an obfuscated Google Mobile Ads class (not served here): records app ops turning on and off.
package ads_mobile_sdk;

import android.app.AppOpsManager;

public class k44 implements AppOpsManager.OnOpActiveChangedListener {
    private final l44 watcher;

    public k44(l44 watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onOpActiveChanged(String op, int uid, String packageName, boolean active) {
        if (active) {
            watcher.activeOps.add(op);
        } else {
            watcher.activeOps.remove(op);
        }
    }
}
