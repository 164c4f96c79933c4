// Stand-in for the ad SDK's native-ad loader under its readable name; loads report "no ad".
package com.nlbn.ads.util;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import callback.NativeAdCallback;

public class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isFullNativeLayout() {
        return false;
    }

    public void loadNativeAd(Context context, String adUnit, NativeAdCallback callback) {
        AdHelper.getInstance().loadNativeAd(context, adUnit, callback);
    }

    public void populateNativeAdView(NativeAd ad, NativeAdView view) {}
}
