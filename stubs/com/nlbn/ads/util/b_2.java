// Stand-in for the ad SDK's loader (b() gets it). It has no ads: loads report "no ad", the splash
// interstitial and a shown interstitial go on at once, banners and native views are left empty.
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

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 b() {
        return INSTANCE;
    }

    /** Whether the full-size ad layouts are used. */
    public boolean d() {
        return false;
    }

    /** Loads a native ad. */
    public void g(Context context, String adUnit, NativeAdCallback callback) {
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    /** Puts a native ad into its view. */
    public void j(NativeAd ad, NativeAdView view) {}

    /** Loads an interstitial. */
    public void f(Context context, String adUnit, InterAdCallback callback) {
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    /** Loads and shows the splash interstitial within the timeout, then goes on. */
    public void h(Activity activity, String adUnit, int timeoutMillis, InterAdCallback callback) {
        if (callback != null) {
            callback.onNextAction();
        }
    }

    /** Shows a splash interstitial loaded earlier, if one is waiting. */
    public void i(Activity activity, InterAdCallback callback, int delayMillis) {}

    /** Drops a pending splash interstitial. */
    public void a() {}

    /** Shows an interstitial; the flow goes on as after a closed ad. */
    public void l(Activity activity, InterstitialAd ad, InterAdCallback callback) {
        if (callback != null) {
            callback.onAdClosed();
            callback.onAdFinished();
        }
    }

    /** Loads a banner into the container. */
    public void e(Activity activity, ViewGroup container, View shimmer, BannerAds.BannerBuilder builder) {}
}
