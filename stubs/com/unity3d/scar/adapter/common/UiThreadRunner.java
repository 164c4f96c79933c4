// Stand-in for the Unity Ads SCAR adapter's UI-thread runner (that SDK is not served), under the name its callers use.
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public class UiThreadRunner {
    /**
     * Runs the task on the UI thread.
     */
    public static void run(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
