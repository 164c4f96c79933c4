// Stand-in for the ad SDK's loader under its readable name: loads report "no ad", a shown
// interstitial reports it failed so the flow goes on, banners are left empty.
package com.nlbn.ads.util;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import banner.BannerAds;
import callback.InterAdCallback;
import callback.NativeAdCallback;

public class AdsLoader {
    private static final AdsLoader INSTANCE = new AdsLoader();

    public static AdsLoader getInstance() {
        return INSTANCE;
    }

    public boolean isAdsEnabled() {
        return false;
    }

    public void loadNativeAd(Context context, String adUnit, NativeAdCallback callback) {
        AdHelper.getInstance().loadNativeAd(context, adUnit, callback);
    }

    public void populateNativeAdView(NativeAd ad, NativeAdView view) {}

    public void showBanner(Activity activity, ViewGroup container, ViewGroup shimmer, BannerAds.BannerConfig config) {}

    public void showInterstitial(Activity activity, InterstitialAd ad, InterAdCallback callback) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }
}
