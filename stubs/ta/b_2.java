// Stand-in for the ad SDK's native-ad callback under its short names: d(ad) = loaded, a() = failed.
package ta;

import com.google.android.gms.ads.nativead.NativeAd;

import callback.NativeAdCallback;

public class b_2 extends NativeAdCallback {
    public void d(NativeAd ad) {}

    public void a() {}

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        d(ad);
    }

    @Override
    public void onAdFailedToLoad() {
        super.onAdFailedToLoad();
        a();
    }
}
