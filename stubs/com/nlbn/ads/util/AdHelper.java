// Stand-in for the ad SDK's native-ad loader under its readable name; loads report "no ad".
package com.nlbn.ads.util;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import callback.NativeAdCallback;

public class AdHelper {
    private static final AdHelper INSTANCE = new AdHelper();

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    public boolean isFullAds() {
        return false;
    }

    public void loadNativeAd(Context context, String adUnit, NativeAdCallback callback) {
        b_2.b().g(context, adUnit, callback);
    }

    public void populateNativeAd(NativeAd ad, NativeAdView view) {}
}
