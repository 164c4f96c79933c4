// Stand-in for the ad SDK's interstitial-ad callback (the first commit imports it as callback.,
// callbacks., app.callbacks. and adcallback.; all point here). Every method is an empty hook.
package callback;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterAdCallback {
    public void onNextAction() {}

    public void onAdClosed() {}

    public void onAdDismissed() {}

    public void onAdShown() {}

    public void onAdFinished() {}

    public void onAdFailed() {}

    public void onAdFailedToLoad() {}

    public void onInterstitialLoaded(InterstitialAd ad) {}
}
