// Stand-in for the ad SDK's app-open ("resume") ad switch under another readable name; no ad shows.
package com.nlbn.ads.util;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void enableAppResume() {}

    public void disableAppResume() {}
}
