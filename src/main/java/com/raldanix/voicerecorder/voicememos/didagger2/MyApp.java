/*
 * Application class that installs MultiDex, builds the object graph in onCreate and exposes it and
 * itself through static fields. It extends an ads base class whose overrides return fixed values
 * or string resources. It forwards ad revenue to a tracker and sets up resume ads: off for the
 * splash activity, with a callback that stores the time it fires in AppSettings.
 */
package com.raldanix.voicerecorder.voicememos.didagger2;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.nlbn.ads.util.RevenueTracker;
import com.nlbn.ads.util.AdsApplication;
import com.nlbn.ads.util.ResumeAdManager;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ui.activities.SplashActivityYakin;

import common.AppSettings;

import di.AppComponent;
import di.AppModule;
import di.DataModule;

import java.util.List;

public class MyApp extends AdsApplication {
    /**
     * Null until onCreate runs, so getComponent called before then returns null.
     */
    private static AppComponent component;
    public static MyApp instance;

    public static AppComponent getComponent() {
        return component;
    }

    @Override
    public Boolean a() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before other application code loads classes from
        // secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public String getAdjustToken() {
        return getString(R.string.adjust_token);
    }

    @Override
    public String i() {
        return "";
    }

    @Override
    public List<String> j() {
        return null;
    }

    @Override
    public String getResumeAdUnitId() {
        return getString(R.string.appopen_resume);
    }

    @Override
    public void onAdRevenue(double value, String currencyCode) {
        super.onAdRevenue(value, currencyCode);
        // Revenue is forwarded after the base class handles it, tagged with the token from the
        // revenue_token string resource.
        RevenueTracker.getInstance().trackRevenue(getString(R.string.revenue_token), value, currencyCode);
    }

    protected AppComponent buildComponent() {
        // The application itself is handed to AppModule, and setAppModule must get a non-null
        // module or build throws.
        return DaggerAppComponent.builder()
                .setAppModule(new AppModule(this))
                .setDataModule(new DataModule())
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Built after super.onCreate and before instance is set. Code that reads getComponent()
        // must run after this point.
        component = buildComponent();
        instance = this;

        // Resume ads are turned off while the splash activity is shown.
        ResumeAdManager.getInstance().disableForActivity(SplashActivityYakin.class);

        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));

        ResumeAdManager.getInstance().setResumeAdCallback(new ta.ResumeAdCallback() {
            @Override
            public void b() {
                super.b();
                // Remember when this ad callback last fired.
                AppSettings.Companion.setLastAdTime(System.currentTimeMillis());
            }
        });
    }
}
