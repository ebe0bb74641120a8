// Stand-in for Google Mobile Ads' RewardedAd (not served here): every load ends in "no fill", so none is ever shown.
package ads_mobile_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import unnamed.RewardedAdRequest;

public final class l93 {
    public interface LoadCallback {
        void onAdLoaded(l93 ad);

        void onAdFailedToLoad(String error);
    }

    public final String adUnitId;
    public boolean shown;

    private l93(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(RewardedAdRequest request, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad("No fill."));
    }

    public void show(Activity activity) {
        shown = true;
    }
}
