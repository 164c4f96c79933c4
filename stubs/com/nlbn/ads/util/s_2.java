// Stand-in for the ad SDK's consent gate (m(ctx) gets it). It never allows ad requests: j() is
// false, i() reports the consent step as done, and o(activity, next) goes on at once.
package com.nlbn.ads.util;

import android.app.Activity;
import android.content.Context;

public class s_2 {
    private static s_2 instance;

    public static synchronized s_2 m(Context context) {
        if (instance == null) {
            instance = new s_2();
        }
        return instance;
    }

    /** Whether ads may be requested. */
    public boolean j() {
        return false;
    }

    /** Whether the consent step has run. */
    public boolean i() {
        return true;
    }

    /** Starts the consent step. */
    public void p() {}

    /** Runs next once the consent step is over. */
    public void o(Activity activity, Runnable next) {
        next.run();
    }
}
