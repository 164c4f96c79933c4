/*
 * Declares what an ad source must do: initialize signal collection, load interstitial, rewarded
 * and banner ads for an AdInfo with their listeners, collect banner signals, and show a loaded ad.
 * ScarAdapterBase supplies initialize, loadBannerSignals and showAd.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import ads.AdInfo;
import ads.BannerSize;
import signals.InitializationListener;

/**
 * An Adapter to modularize how to load and show ads for a specific source.
 */
public interface ScarAdapter {
    void initialize(Context context, boolean enableConsole, InitializationListener listener);
    void loadInterstitialAd(Context context, AdInfo adInfo, InterstitialAdListener listener);
    void loadRewardedAd(Context context, AdInfo adInfo, RewardedAdListener listener);
    /**
     * Takes adId before adUnitId. GmaAdsError.noAdError takes the same two values in the opposite order.
     */
    void showAd(Activity activity, String adId, String adUnitId);
	void loadBannerSignals(Context context, String format, BannerSize size, InitializationListener listener);
	/**
	 * The banner's width and height arrive as plain ints here, while loadBannerSignals takes a
	 * BannerSize.
	 */
	void loadBannerAd(Context context, RelativeLayout container, AdInfo adInfo, int width, int height, BannerAdListener listener);
}
