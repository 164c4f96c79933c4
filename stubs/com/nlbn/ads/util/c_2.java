// Stand-in for the ad SDK's Application base class; the app supplies its settings through the
// hooks below and m(value, currency) receives ad revenue (none here).
package com.nlbn.ads.util;

import android.app.Application;

import java.util.List;

public abstract class c_2 extends Application {
    public abstract Boolean a();

    public abstract boolean b();

    public abstract boolean c();

    public abstract String f();

    public abstract String i();

    public abstract List<String> j();

    public abstract String l();

    public void m(double value, String currencyCode) {}
}
