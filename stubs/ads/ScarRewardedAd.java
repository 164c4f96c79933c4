// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads rewarded ad (it needs that SDK and
// its servers). Nothing is fetched: a load completes at once and show shows nothing.
package ads;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.RewardedAdListener;
import com.unity3d.scar.adapter.common.AdsError;
import model.AdLoadedListener;

public class ScarRewardedAd implements ScarAd {
    /**
     * Unlike the real ad, ignores its arguments; the listener and error handler stay silent.
     */
    public ScarRewardedAd(Context context, QueryInfo queryInfo, AdInfo adInfo, AdsErrorHandler<AdsError> errorHandler, RewardedAdListener listener) {
    }

    public void loadAd(AdLoadedListener listener) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void show(Activity activity) {
    }
}
