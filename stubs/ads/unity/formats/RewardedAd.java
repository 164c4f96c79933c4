// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads rewarded ad (it needs that SDK and
// its servers). Nothing is fetched: a load completes at once and show shows nothing.
package ads.unity.formats;

import ads.AdInfo;
import ads.ScarAd;
import ads.unity.common.AdLoadCallback;
import ads.unity.request.AdRequestManager;
import android.app.Activity;
import android.content.Context;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.m_2;

public class RewardedAd implements ScarAd {
    public RewardedAd(Context context, AdRequestManager requestManager, AdInfo adInfo, d_2<m_2> errorHandler, i_2 listener) {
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
