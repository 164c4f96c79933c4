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
	protected AdsErrorHandler<AdsError> d;
	/**
	 * Ads are keyed by ad unit id. ConcurrentHashMap rejects null keys, so a null adUnitId makes
	 * the lookup below throw NullPointerException.
	 */
	protected Map<String, ScarAd> b = new ConcurrentHashMap<>();
	protected ScarAd c;
    protected ScarAdapterDelegate a;

	public ScarAdapterBase(AdsErrorHandler<AdsError> errorHandler) {
		this.d = errorHandler;
	}

    @Override
    public void a(Context context, boolean enableConsole, InitializationListener listener){
        a.initialize(context, enableConsole, listener);
    }

    @Override
    public void b(Context context, String format, BannerSize size, InitializationListener listener) {
        a.loadBannerAd(context,format, size, listener);

    }

	@Override
	public void d(final Activity activity, String adId, String adUnitId) {
		ScarAd ad = b.get(adUnitId);

		if (ad == null) {
			// The ids are passed in GmaAdsError.noAdError's order, unit id first and ad id second.
			d.handleError(GmaAdsError.noAdError(
							adUnitId,
							adId,
							"Could not find ad for placement '" + adUnitId + "'."
					)
			);
			return;
		}

		// The runnable reads field c when it runs, not the local ad. A later reassignment of c
		// before then changes which ad is shown.
		c = ad;
		UiThreadRunner.run(
				new Runnable() {
					@Override
					public void run() {
						c.show(activity);
					}
				}
		);
	}

}
