// Stand-in for the ad SDK's loader under its readable name. It has no ads: loads report "no ad",
// the splash interstitial and a shown interstitial go on at once, banners and native views are left empty.
package com.nlbn.ads.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import banner.BannerAds;
import callback.InterAdCallback;
import callback.NativeAdCallback;

public class AdHelper {
    private static final AdHelper INSTANCE = new AdHelper();

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    /** Whether the full-size ad layouts are used. */
    public boolean isFullAds() {
        return false;
    }

    /** Loads a native ad. */
    public void loadNativeAd(Context context, String adUnit, NativeAdCallback callback) {
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    /** Puts a native ad into its view. */
    public void populateNativeAd(NativeAd ad, NativeAdView view) {}

    /** Loads an interstitial. */
    public void loadInterstitial(Context context, String adUnit, InterAdCallback callback) {
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    /** Loads and shows the splash interstitial within the timeout, then goes on. */
    public void loadSplashInterstitial(Activity activity, String adUnit, int timeoutMillis, InterAdCallback callback) {
        if (callback != null) {
            callback.onNextAction();
        }
    }

    /** Shows a splash interstitial loaded earlier, if one is waiting. */
    public void showPendingSplashInterstitial(Activity activity, InterAdCallback callback, int delayMillis) {}

    /** Drops a pending splash interstitial. */
    public void cancelSplashInterstitial() {}

    /** Shows an interstitial; the flow goes on as after a closed ad. */
    public void showInterstitial(Activity activity, InterstitialAd ad, InterAdCallback callback) {
        if (callback != null) {
            callback.onAdClosed();
            callback.onAdFinished();
        }
    }

    /** Loads a banner into the container. */
    public void loadBanner(Activity activity, ViewGroup container, View shimmer, BannerAds.BannerBuilder builder) {}
}
