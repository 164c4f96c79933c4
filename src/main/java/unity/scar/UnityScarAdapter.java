package unity.scar;

import storage.SignalCache;

import android.content.Context;
import android.widget.RelativeLayout;

import ads.ScarInterstitialAd;
import ads.ScarRewardedAd;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import signals.SignalCollector;

import ads.AdInfo;
import model.AdLoadedListener;

public class UnityScarAdapter extends k_2 {
    private SignalCache<QueryInfo> queryInfoCache;

    public UnityScarAdapter(d_2<m_2> errorHandler) {
        super(errorHandler);
        queryInfoCache = new SignalCache<>();
        // The same cache instance goes to the collector and is read by each load method below,
        // keyed by placement id.
        a = new SignalCollector(queryInfoCache);
    }

    /**
     * Loads the ad on the UI thread and stores it under its placement id once it has loaded.
     */
    @Override
    public void c(Context context, AdInfo adInfo,
                                   h_2 loadListener) {
        // The cached query info is read here at call time, before the posted task runs.
        final ScarInterstitialAd loader =
                new ScarInterstitialAd(context, queryInfoCache.get(adInfo.getPlacementId()), adInfo, d, loadListener);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        // Only an ad that reports loaded is stored; nothing is stored for a load
                        // that never completes.
                        UnityScarAdapter.this.b.put(adInfo.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    /**
     * Same flow as the interstitial load, using the rewarded ad type; the listener is handed to
     * the ad.
     */
    @Override
    public void e(Context context, AdInfo adInfo,
                               i_2 showListener) {
        final ScarRewardedAd loader = new ScarRewardedAd(
                context, queryInfoCache.get(adInfo.getPlacementId()), adInfo, d, showListener);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        UnityScarAdapter.this.b.put(adInfo.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void f(
            Context context,
            RelativeLayout relativeLayout,
            AdInfo adInfo,
            int width, int height,
            g_2 listener) {
        final ads.ScarBannerAd banner = new ads.ScarBannerAd(context, queryInfoCache.get(adInfo.getPlacementId()), relativeLayout,
                adInfo, width, height, d, listener);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                // No loaded listener is passed, so a banner is never put into b.
                banner.loadAd(null);
            }
        });
    }
}
