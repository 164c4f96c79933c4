// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads signal collector (it needs that SDK
// and its servers). No signals can be collected here, so nothing is put into the cache.
package signals;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;

import ads.BannerSize;
import storage.SignalCache;

public class SignalCollector implements ScarAdapterDelegate {
    public SignalCollector(SignalCache<QueryInfo> cache) {
    }

    @Override
    public void initialize(Context context, boolean enableConsole, InitializationListener listener) {
    }

    @Override
    public void loadBannerAd(Context context, String format, BannerSize size, InitializationListener listener) {
    }
}
