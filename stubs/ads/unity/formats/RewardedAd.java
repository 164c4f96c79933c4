// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads rewarded ad (it needs that SDK and
// its servers). Nothing is fetched: a load completes at once and show shows nothing.
package ads.unity.formats;

import ads.AdInfo;
import ads.ScarAd;
import ads.unity.common.AdLoadCallback;
import ads.unity.request.AdRequestManager;
import android.app.Activity;
import android.content.Context;
import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.RewardedAdListener;
import com.unity3d.scar.adapter.common.AdsError;

public class RewardedAd implements ScarAd {
    /**
     * Unlike the real ad, ignores its arguments, so the listener and error handler stay silent.
     */
    public RewardedAd(Context context, AdRequestManager requestManager, AdInfo adInfo, AdsErrorHandler<AdsError> errorHandler, RewardedAdListener listener) {
    }

    public void loadAd(AdLoadCallback listener) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void show(Activity activity) {
    }
}
