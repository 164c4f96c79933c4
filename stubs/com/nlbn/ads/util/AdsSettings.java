// Stand-in for the ad SDK's consent gate under its readable name; ads are never enabled.
package com.nlbn.ads.util;

import android.content.Context;

public class AdsSettings {
    private static final AdsSettings INSTANCE = new AdsSettings();

    public static AdsSettings getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isAdsEnabled() {
        return false;
    }
}
