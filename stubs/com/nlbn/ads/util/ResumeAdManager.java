// Stand-in for the ad SDK's app-open ("resume") ad manager under its readable name; no ad shows.
package com.nlbn.ads.util;

import ta.ResumeAdCallback;

public class ResumeAdManager {
    private static final ResumeAdManager INSTANCE = new ResumeAdManager();

    public static ResumeAdManager getInstance() {
        return INSTANCE;
    }

    /** No resume ad over this activity. */
    public void disableForActivity(Class<?> activityClass) {}

    public void suppressAds(Class<?> activityClass) {}

    public void resumeAds(Class<?> activityClass) {}

    /** Pauses resume ads. */
    public void disableAppResume() {}

    /** Resumes resume ads. */
    public void enableAppResume() {}

    /** Sets the callback run after a resume ad. */
    public void setResumeAdCallback(ResumeAdCallback callback) {}
}
