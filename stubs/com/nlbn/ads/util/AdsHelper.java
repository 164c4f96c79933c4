// Stand-in for the ad SDK's consent gate under its readable name; ads may never be requested.
package com.nlbn.ads.util;

import android.content.Context;

public class AdsHelper {
    private static final AdsHelper INSTANCE = new AdsHelper();

    public static AdsHelper getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isAdsEnabled() {
        return false;
    }

    public boolean canRequestAds() {
        return false;
    }
}
