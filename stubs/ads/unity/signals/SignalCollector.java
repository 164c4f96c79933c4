// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads signal collector (it needs that SDK
// and its servers). No signals can be collected here.
package ads.unity.signals;

import android.content.Context;

import ads.BannerSize;
import ads.unity.request.AdRequestManager;
import signals.InitializationListener;
import signals.ScarAdapterDelegate;

public class SignalCollector implements ScarAdapterDelegate {
    public SignalCollector(AdRequestManager requestManager) {
    }

    @Override
    public void initialize(Context context, boolean enableConsole, InitializationListener listener) {
    }

    @Override
    public void loadBannerAd(Context context, String format, BannerSize size, InitializationListener listener) {
    }
}
