// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads rewarded ad (it needs that SDK and
// its servers). Nothing is fetched: a load completes at once and show shows nothing.
package ads;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.m_2;
import model.AdLoadedListener;

public class ScarRewardedAd implements ScarAd {
    public ScarRewardedAd(Context context, QueryInfo queryInfo, AdInfo adInfo, d_2<m_2> errorHandler, i_2 listener) {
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
