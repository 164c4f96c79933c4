/*
 * Builds a request manager and signal collector from an app id, then loads interstitial, rewarded
 * and banner ads through per-request format objects. Each load method constructs its format object
 * on the caller's thread and hands the loadAd call to UiThreadRunner.run. Interstitial and
 * rewarded loaders are kept in the inherited loadedAds map, keyed by placement id, once their load
 * callback fires. Banner loads pass no callback and are not stored there. All loaders share the
 * one AdRequestManager and the inherited errorHandler.
 */
package ads.unity;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.BannerAdListener;
import com.unity3d.scar.adapter.common.InterstitialAdListener;
import com.unity3d.scar.adapter.common.RewardedAdListener;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.UiThreadRunner;
import com.unity3d.scar.adapter.common.AdsError;

import ads.AdInfo;
import ads.unity.common.AdLoadCallback;
import ads.unity.formats.BannerAd;
import ads.unity.formats.InterstitialAd;
import ads.unity.formats.RewardedAd;
import ads.unity.request.AdRequestManager;
import ads.unity.request.SdkConfig;
import ads.unity.signals.SignalCollector;

public class ScarAdsAdapter extends ScarAdapterBase {

    private AdRequestManager adManager;

    public ScarAdsAdapter(AdsErrorHandler<AdsError> errorHandler, String appId) {
        super(errorHandler);
        // The signal collector on the next line takes this manager, so the manager must be built
        // first.
        adManager = new AdRequestManager(new SdkConfig(appId));
        signalCollector = new SignalCollector(adManager);
    }

    @Override
    public void loadInterstitialAd(Context context, AdInfo adInfo, InterstitialAdListener adLoadListener) {
        // The loader is stored under its placement id only from onAdLoaded, so a load that never
        // completes leaves nothing stored.
        InterstitialAd loader =
                new InterstitialAd(context, adManager, adInfo, errorHandler, adLoadListener);
        UiThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdsAdapter.this.loadedAds.put(adInfo.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(Context context, AdInfo adInfo, RewardedAdListener adLoadListener) {
        RewardedAd loader =
                new RewardedAd(context, adManager, adInfo, errorHandler, adLoadListener);
        UiThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // As with interstitials, a later successful load for the same placement id
                        // replaces the earlier loader in loadedAds.
                        ScarAdsAdapter.this.loadedAds.put(adInfo.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void loadBannerAd(Context context, RelativeLayout adLayout, AdInfo adInfo, int width, int height, BannerAdListener bannerListener) {
        BannerAd loader =
                new BannerAd(context, adLayout, adManager, adInfo, width, height, errorHandler, bannerListener);
        UiThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                // With a null callback, a loaded banner is not recorded in loadedAds, unlike the
                // other two formats.
                loader.loadAd(null);
            }
        });
    }
}
