/*
 * Lets the user choose the app language from a fixed list of twelve items shown in a RecyclerView.
 * The adapter marks the language currently saved in LocaleHelper as selected. A pick saves the new
 * code through LocaleHelper and restarts the app at HomeActivity in a new task, so no screen built
 * under the old language remains. A small native ad is shown when there is a network, consent and
 * the cut-ad flag, reusing AdManager's cached shared ad when one exists. Immersive flags are set
 * in onCreate and set again on each focus gain.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nlbn.ads.util.AdConsent;
import com.nlbn.ads.util.AdHelper;
import com.raldanix.voicerecorder.voicememos.R;

import adapter.LanguageAdapter;
import callback.NativeAdCallback;
import listener.LanguageSelectListener;
import model.LanguageItem;
import app.ads.AdManager;
import app.ads.AppUtilsKt;
import app.ads.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivityYakin extends androidx.appcompat.app.AppCompatActivity {

    RecyclerView languageList;
    ImageView backButton;

    List<LanguageItem> languages ;
    private FrameLayout adContainer;
    /**
     * Logs the full-ads flag, then inflates one of two small native layouts, depending on that
     * flag, with a null parent for the caller to attach.
     */
    private NativeAdView createNativeAdView() {
        Log.d("dncLanguage", "getViewFullAds: Lang setting"+ AdHelper.getInstance().isFullAds());
        if (AdHelper.getInstance().isFullAds()) {
            return (NativeAdView) LayoutInflater.from(this).inflate(R.layout.layout_native_small_full_ads, null);
        } else {
            return (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ads_native_small, null);
        }
    }

    /**
     * Builds a fresh list on each call. Each item pairs a display name with the code that the
     * adapter reports and that is passed to LocaleHelper.setLanguage. Indonesian uses "in", the
     * older code that java.util.Locale has long used for that language.
     */
    private void populateLanguages() {
        languages= new ArrayList<>();
        languages.add(new LanguageItem(
                "English",
                "en"
        ));
        languages.add(new LanguageItem(
                "Korean",
                "ko"
        ));languages.add(new LanguageItem(
                "Japanese",
                "ja"
        ));languages.add(new LanguageItem(
                "French",
                "fr"
        ));languages.add(new LanguageItem(
                "Hindi",
                "hi"
        ));languages.add(new LanguageItem(
                "Portuguese",
                "pt"
        ));
        languages.add(new LanguageItem(
                "Spanish",
                "es"
        ));languages.add(new LanguageItem(
                "Indonesian",
                "in"
        ));languages.add(new LanguageItem(
                "Malaysia",
                "ms"
        ));languages.add(new LanguageItem(
                "Philipppoinese",
                "phi"
        ));languages.add(new LanguageItem(
                "Chinese",
                "zh"
        ));languages.add(new LanguageItem(
                "German",
                "de"
        ));
    }

    /**
     * finishAffinity closes this activity and those below it in the task. CLEAR_TASK together with
     * NEW_TASK then starts HomeActivity as the only activity in its task.
     */
    public void restartHome(){
        finishAffinity();
        Intent intentHome = new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentHome);
    }
    public void applyImmersive(Window w) {
        if (w != null) {
            fullScreenImmersive(w.getDecorView());
        }
    }

    public void fullScreenImmersive(View v) {
        v.setSystemUiVisibility(
                // Re-hide system bars after a transient reveal
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        |
                        // Hide navigation bar
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) applyImmersive(getWindow());
    }

    /**
     * Only finishes the activity, so leaving by back saves no language. The on-screen back button
     * is routed here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_yakin);
        LocaleHelper.applyLocale(this);
        languageList = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.btn_back);
        adContainer = findViewById(R.id.fr_ads);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        populateLanguages();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // The listener receives the chosen item's code, saves it on the base context, and then
        // restarts the app at home.
        LanguageAdapter languageAdapter = new LanguageAdapter(languages, new LanguageSelectListener() {
            @Override
            public void onLanguageSelected(String language) {
                LocaleHelper.setLanguage(getBaseContext(), language);
                restartHome();
            }
        });
        // Passes the saved language so that the adapter can mark the current choice.
        languageAdapter.setSelectedLanguage(LocaleHelper.getLanguage(getBaseContext()));
        languageList.setLayoutManager(layoutManager);
        languageList.setAdapter(languageAdapter);
        loadNativeAd();
    }

    /**
     * Any failed check empties and collapses the container. With the cut-ad flag on, the container
     * is made visible and filled either from the cached shared ad or from a native_all request. A
     * failed request empties the container but leaves it visible.
     */
    private void loadNativeAd() {
                if(AppUtilsKt.isNetworkConnected(this) && AdConsent.get(this).canShowAds()) {
                    if (AdManager.Companion.isCutAdEnabled()) {
                        adContainer.setVisibility(View.VISIBLE);
                        if(AdManager.Companion.getNativeAllAd()!=null) {
                            NativeAd nativeAd = AdManager.Companion.getNativeAllAd();
                            NativeAdView adView = createNativeAdView();
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                            AdHelper.getInstance().populateNativeAd(nativeAd, adView);
                        }
                        else {
                            AdHelper.getInstance().loadNativeAd(this, getString(R.string.native_all), new NativeAdCallback() {
                                @Override
                                public void onAdLoaded(NativeAd nativeAd) {
                                    NativeAdView mAdView = createNativeAdView();
                                    adContainer.removeAllViews();
                                    adContainer.addView(mAdView);
                                    AdHelper.getInstance().populateNativeAd(nativeAd, mAdView);
                                }
                                @Override
                                public void onAdFailed() {
                                    adContainer.removeAllViews();
                                }
                            });
                        }
                    } else {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                    }
                }
                else{
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }
            }
}
