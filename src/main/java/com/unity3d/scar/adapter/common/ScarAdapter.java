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
    void a(Context context, boolean enableConsole, InitializationListener listener);
    void c(Context context, AdInfo adInfo, InterstitialAdListener listener);
    void e(Context context, AdInfo adInfo, RewardedAdListener listener);
    /**
     * Takes adId before adUnitId. GmaAdsError.noAdError takes the same two values in the opposite order.
     */
    void d(Activity activity, String adId, String adUnitId);
	void b(Context context, String format, BannerSize size, InitializationListener listener);
	void f(Context context, RelativeLayout container, AdInfo adInfo, int width, int height, BannerAdListener listener);
}
