/*
 * Loads interstitial, rewarded and banner ads for a placement, pairing each with the query info
 * held in a SignalCache under its placement id. The constructor creates that cache and hands the
 * same instance to the inherited signalCollector, so the collector and the load methods share it.
 * Each load method builds its ad object on the calling thread, then runs loadAd on the UI thread.
 * Interstitial and rewarded ads are put into the inherited loadedAds only from their loaded
 * callback, keyed by placement id.
 */
package unity.scar;

import storage.SignalCache;

import android.content.Context;
import android.widget.RelativeLayout;

import ads.ScarInterstitialAd;
import ads.ScarRewardedAd;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.BannerAdListener;
import com.unity3d.scar.adapter.common.InterstitialAdListener;
import com.unity3d.scar.adapter.common.RewardedAdListener;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.UiThreadRunner;
import com.unity3d.scar.adapter.common.AdsError;

import signals.SignalCollector;

import ads.AdInfo;
import model.AdLoadedListener;

public class UnityScarAdapter extends ScarAdapterBase {
    private SignalCache<QueryInfo> queryInfoCache;

    public UnityScarAdapter(AdsErrorHandler<AdsError> errorHandler) {
        super(errorHandler);
        queryInfoCache = new SignalCache<>();
        signalCollector = new SignalCollector(queryInfoCache);
    }

    /**
     * Loads the ad on the UI thread and stores it under its placement id once it has loaded.
     */
    @Override
    public void loadInterstitialAd(Context context, AdInfo adInfo,
                                   InterstitialAdListener loadListener) {
        // The cache entry is read now, on the calling thread, so the ad gets whatever query info
        // is stored for the placement at call time.
        final ScarInterstitialAd loader =
                new ScarInterstitialAd(context, queryInfoCache.get(adInfo.getPlacementId()), adInfo, errorHandler, loadListener);

        UiThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        // Stored only from the loaded callback, so this method never puts in an
                        // interstitial that is still loading.
                        UnityScarAdapter.this.loadedAds.put(adInfo.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(Context context, AdInfo adInfo,
                               RewardedAdListener showListener) {
        // Same flow as the interstitial load, with the rewarded listener passed to the ad object.
        final ScarRewardedAd loader = new ScarRewardedAd(
                context, queryInfoCache.get(adInfo.getPlacementId()), adInfo, errorHandler, showListener);

        UiThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        UnityScarAdapter.this.loadedAds.put(adInfo.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void loadBannerAd(
            Context context,
            RelativeLayout relativeLayout,
            AdInfo adInfo,
            int width, int height,
            BannerAdListener listener) {
        final ads.ScarBannerAd banner = new ads.ScarBannerAd(context, queryInfoCache.get(adInfo.getPlacementId()), relativeLayout,
                adInfo, width, height, errorHandler, listener);

        UiThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                // No loaded listener is passed, so a banner is never put into loadedAds.
                banner.loadAd(null);
            }
        });
    }
}
