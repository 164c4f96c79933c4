// Stand-in for the ad SDK's consent gate under its readable name; ads may never be shown.
package com.nlbn.ads.util;

import android.content.Context;

public class AdConsent {
    private static final AdConsent INSTANCE = new AdConsent();

    public static AdConsent get(Context context) {
        return INSTANCE;
    }

    public boolean canShowAds() {
        return false;
    }
}
