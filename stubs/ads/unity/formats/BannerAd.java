// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads banner ad (it needs that SDK and its
// servers). Nothing is fetched: a load completes at once.
package ads.unity.formats;

import ads.AdInfo;
import ads.unity.common.AdLoadCallback;
import ads.unity.request.AdRequestManager;
import android.content.Context;
import android.widget.RelativeLayout;
import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.BannerAdListener;
import com.unity3d.scar.adapter.common.AdsError;

public class BannerAd {
    /**
     * Unlike the real ad, drops every argument, so the banner listener is never called.
     */
    public BannerAd(Context context, RelativeLayout layout, AdRequestManager requestManager, AdInfo adInfo, int width,
            int height, AdsErrorHandler<AdsError> errorHandler, BannerAdListener listener) {
    }

    public void loadAd(AdLoadCallback listener) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
