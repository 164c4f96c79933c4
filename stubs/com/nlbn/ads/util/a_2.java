// Stand-in for the ad SDK's revenue tracker (b() gets it); it sends nothing.
package com.nlbn.ads.util;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    public void d(String token, double value, String currencyCode) {}
}
