// Stand-in for the ad SDK's Application base class; the app supplies its settings through the
// hooks below and onAdRevenue(value, currency) receives ad revenue (none here).
package com.nlbn.ads.util;

import android.app.Application;

import java.util.List;

public abstract class AdsApplication extends Application {
    public abstract Boolean a();

    public abstract boolean b();

    public abstract boolean c();

    public abstract String getAdjustToken();

    public abstract String i();

    public abstract List<String> j();

    public abstract String getResumeAdUnitId();

    public void onAdRevenue(double value, String currencyCode) {}
}
