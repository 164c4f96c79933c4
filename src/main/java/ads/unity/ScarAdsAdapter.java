package ads.unity;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import ads.AdInfo;
import ads.unity.common.AdLoadCallback;
import ads.unity.formats.BannerAd;
import ads.unity.formats.InterstitialAd;
import ads.unity.formats.RewardedAd;
import ads.unity.request.AdRequestManager;
import ads.unity.request.SdkConfig;
import ads.unity.signals.SignalCollector;

public class ScarAdsAdapter extends k_2 {

    private AdRequestManager adManager;

    public ScarAdsAdapter(d_2<m_2> errorHandler, String appId) {
        super(errorHandler);
        // The SignalCollector shares this AdRequestManager.
        adManager = new AdRequestManager(new SdkConfig(appId));
        a = new SignalCollector(adManager);
    }

    @Override
    public void c(Context context, AdInfo adInfo, h_2 adLoadListener) {
        // The loader is stored under its placement id only from onAdLoaded, so a load that never
        // completes leaves nothing stored.
        InterstitialAd loader =
                new InterstitialAd(context, adManager, adInfo, d, adLoadListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdsAdapter.this.b.put(adInfo.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void e(Context context, AdInfo adInfo, i_2 adLoadListener) {
        // Same as the interstitial path: stored only after a successful load.
        RewardedAd loader =
                new RewardedAd(context, adManager, adInfo, d, adLoadListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                loader.loadAd(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdsAdapter.this.b.put(adInfo.getPlacementId(), loader);
                    }
                });
            }
        });
    }

    @Override
    public void f(Context context, RelativeLayout adLayout, AdInfo adInfo, int width, int height, g_2 bannerListener) {
        BannerAd loader =
                new BannerAd(context, adLayout, adManager, adInfo, width, height, d, bannerListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // Banners pass a null callback and are never stored here.
                loader.loadAd(null);
            }
        });
    }
}
