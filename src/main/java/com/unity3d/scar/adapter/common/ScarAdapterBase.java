/*
 * Shared part of the ad adapters. Signal calls go straight to signalCollector. showAd looks up a
 * loaded ad by unit id, reports a missing one through errorHandler, and otherwise shows it from a
 * runnable. Loading is left to subclasses.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import ads.BannerSize;
import ads.ScarAd;
import signals.InitializationListener;
import signals.ScarAdapterDelegate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ScarAdapterBase implements ScarAdapter {
	protected AdsErrorHandler<AdsError> errorHandler;
	/**
	 * Ads are keyed by ad unit id. ConcurrentHashMap rejects null keys, so a null adUnitId makes
	 * the lookup below throw NullPointerException.
	 */
	protected Map<String, ScarAd> loadedAds = new ConcurrentHashMap<>();
	protected ScarAd currentAd;
    /**
     * Not set by this class; a subclass must assign it before initialize or loadBannerSignals,
     * which call it directly.
     */
    protected ScarAdapterDelegate signalCollector;

	public ScarAdapterBase(AdsErrorHandler<AdsError> errorHandler) {
		this.errorHandler = errorHandler;
	}

    @Override
    public void initialize(Context context, boolean enableConsole, InitializationListener listener){
        signalCollector.initialize(context, enableConsole, listener);
    }

    @Override
    public void loadBannerSignals(Context context, String format, BannerSize size, InitializationListener listener) {
        signalCollector.loadBannerAd(context,format, size, listener);

    }

	@Override
	public void showAd(final Activity activity, String adId, String adUnitId) {
		// Nothing in this class adds to loadedAds or removes from it, so a shown ad stays mapped
		// and the same unit id can be shown again.
		ScarAd ad = loadedAds.get(adUnitId);

		if (ad == null) {
			// The ids are passed in GmaAdsError.noAdError's order, unit id first and ad id second.
			errorHandler.handleError(GmaAdsError.noAdError(
							adUnitId,
							adId,
							"Could not find ad for placement '" + adUnitId + "'."
					)
			);
			// Returning here leaves currentAd at its previous value.
			return;
		}

		// The runnable reads field currentAd when it runs, not the local ad. A later reassignment of currentAd
		// before then changes which ad is shown.
		currentAd = ad;
		UiThreadRunner.run(
				new Runnable() {
					@Override
					public void run() {
						currentAd.show(activity);
					}
				}
		);
	}

}
