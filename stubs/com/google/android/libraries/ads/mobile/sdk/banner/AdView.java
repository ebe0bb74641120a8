// Stand-in for Google Mobile Ads' banner AdView (not served here): an empty view; every load ends in "no fill".
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.BannerAdRequest;

public class AdView extends FrameLayout {
    public interface LoadListener {
        void onAdFailedToLoad(String error);
    }

    public BannerAdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(BannerAdRequest request, LoadListener listener) {
        lastRequest = request;
        post(() -> listener.onAdFailedToLoad("No fill."));
    }

    public void destroy() {
        removeAllViews();
        lastRequest = null;
    }
}
