// Stand-in for the ad SDK's revenue tracker; it sends nothing.
package com.nlbn.ads.util;

public class RevenueTracker {
    private static final RevenueTracker INSTANCE = new RevenueTracker();

    public static RevenueTracker getInstance() {
        return INSTANCE;
    }

    public void trackRevenue(String token, double value, String currencyCode) {}
}
