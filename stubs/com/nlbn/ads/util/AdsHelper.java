// Stand-in for the ad SDK's consent gate under its readable name; ads may never be requested:
// canRequestAds() is false, isConsentGathered() reports the consent step as done, and
// runAfterConsent(activity, next) goes on at once.
package com.nlbn.ads.util;

import android.app.Activity;
import android.content.Context;

public class AdsHelper {
    private static final AdsHelper INSTANCE = new AdsHelper();

    public static AdsHelper getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isAdsEnabled() {
        return false;
    }

    /** Whether ads may be requested. */
    public boolean canRequestAds() {
        return false;
    }

    /** Whether the consent step has run. */
    public boolean isConsentGathered() {
        return true;
    }

    /** Starts the consent step. */
    public void gatherConsent() {}

    /** Runs next once the consent step is over. */
    public void runAfterConsent(Activity activity, Runnable next) {
        next.run();
    }
}
