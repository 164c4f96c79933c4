// Stand-in for the ad SDK's app-open ("resume") ad manager under its readable name; no ad shows.
package com.nlbn.ads.util;

public class ResumeAdManager {
    private static final ResumeAdManager INSTANCE = new ResumeAdManager();

    public static ResumeAdManager getInstance() {
        return INSTANCE;
    }

    public void disableForActivity(Class<?> activityClass) {}

    public void suppressAds(Class<?> activityClass) {}

    public void resumeAds(Class<?> activityClass) {}
}
