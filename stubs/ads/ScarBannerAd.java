// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads banner ad (it needs that SDK and its
// servers). Nothing is fetched: a load completes at once.
package ads;

import android.content.Context;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.BannerAdListener;
import com.unity3d.scar.adapter.common.AdsError;
import model.AdLoadedListener;

public class ScarBannerAd {
    /**
     * Unlike the real ad, drops every argument, so the banner listener is never called.
     */
    public ScarBannerAd(Context context, QueryInfo queryInfo, RelativeLayout layout, AdInfo adInfo, int width, int height,
            AdsErrorHandler<AdsError> errorHandler, BannerAdListener listener) {
    }

    public void loadAd(AdLoadedListener listener) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
