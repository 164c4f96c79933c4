/*
 * Runs one flow against both SCAR adapters: an interstitial and a rewarded ad are loaded under two
 * unit ids and then shown by those ids with no error reported. A show for a unit id that was never
 * loaded must report NO_AD_ERROR.
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.AdInfo;
import ads.unity.ScarAdsAdapter;
import unity.scar.UnityScarAdapter;

@RunWith(RobolectricTestRunner.class)
public class ScarAdaptersTest {
    /**
     * Both adapters report into this one list through errors::add. Removing the expected error at
     * the end of each pass leaves the list empty, so the next adapter's check for no errors starts
     * clean.
     */
    private final List<AdsError> errors = new ArrayList<>();

    @Test
    public void loadsAnAdThenShowsItByAdUnitId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (ScarAdapterBase adapter : new ScarAdapterBase[] {new UnityScarAdapter(errors::add), new ScarAdsAdapter(errors::add, "app")}) {
            adapter.loadInterstitialAd(activity, new AdInfo("unit-1", "query-1"), null);
            adapter.loadRewardedAd(activity, new AdInfo("unit-2", "query-2"), null);
            shadowOf(Looper.getMainLooper()).idle();

            adapter.showAd(activity, "ad-1", "unit-1");
            adapter.showAd(activity, "ad-2", "unit-2");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(), errors);

            adapter.showAd(activity, "ad-3", "unit-3");
            assertEquals(AdapterErrorCode.NO_AD_ERROR, errors.remove(0).code);
        }
    }
}
