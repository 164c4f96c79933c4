// Stand-in for the ad SDK's app-open ("resume") ad manager (l() gets it); it never shows an ad.
package com.nlbn.ads.util;

import ta.a_2;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();

    public static e_2 l() {
        return INSTANCE;
    }

    /** No resume ad over this activity. */
    public void i(Class<?> activityClass) {}

    /** Pauses resume ads. */
    public void h() {}

    /** Resumes resume ads. */
    public void j() {}

    /** Sets the callback run after a resume ad. */
    public void p(a_2 callback) {}
}
