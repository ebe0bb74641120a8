package unnamed;

import ads_mobile_sdk.l93;

import com.welmerio.webcam.MainActivity;

import java.util.ArrayList;

/**
 * Two holders under one name. With a MainActivity it is the rewarded-ad load callback (adLoader):
 * a loaded ad is kept and the ad offer shown (DispatchRunnable 12). With the billing params builder
 * it is the product-details query params (its product list).
 */
public final class ActivityHolder implements l93.LoadCallback {
    public final MainActivity activity;
    public final ArrayList productList;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
        this.productList = null;
    }

    public ActivityHolder(ResultWrapper params) {
        this.activity = null;
        this.productList = params.productList;
    }

    @Override
    public void onAdLoaded(l93 ad) {
        activity.rewardedAd = ad;
        activity.isRewardedLoading = false;
        activity.runOnUiThread(new DispatchRunnable(this, (byte) 12));
    }

    @Override
    public void onAdFailedToLoad(String error) {
        activity.isRewardedLoading = false;
    }
}
