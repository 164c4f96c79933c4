// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads banner ad (it needs that SDK and its
// servers). Nothing is fetched: a load completes at once.
package ads;

import android.content.Context;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.m_2;
import model.AdLoadedListener;

public class ScarBannerAd {
    public ScarBannerAd(Context context, QueryInfo queryInfo, RelativeLayout layout, AdInfo adInfo, int width, int height,
            d_2<m_2> errorHandler, g_2 listener) {
    }

    public void loadAd(AdLoadedListener listener) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
