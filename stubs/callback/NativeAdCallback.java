// Stand-in for the ad SDK's native-ad callback (the first commit imports it as callback.,
// callbacks., app.callbacks., adcallback. and ta.; all point here). Every method is a hook;
// onAdFailedToLoad also reaches the callers' other names for a failed load.
package callback;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdCallback {
    public void onNativeAdLoaded(NativeAd ad) {}

    public void onAdLoaded(NativeAd ad) {}

    public void onAdImpression() {}

    public void onAdConsumed() {}

    public void onAdFailed() {}

    public void onNativeAdFailed() {}

    public void onAdFailedToLoad() {
        onAdFailed();
        onNativeAdFailed();
    }
}
