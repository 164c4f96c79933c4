/*
 * Runs a first-launch language picker with five choices; its Done button is disabled until the
 * adapter reports a pick. Each pick stores the code in selectedLanguage, enables Done and may swap
 * in a preloaded language-select native ad once. Done marks the first launch as finished, saves
 * the language, opens IntroActivityYakin with INTRO_FROM_SPLASH set to true and finishes this
 * screen. The initial ad is either a preloaded native_language_1 ad or, when there is a network,
 * consent and the home-ad flag, a new request. Full-screen immersive flags are installed at
 * creation, and two of them are set again on focus gain.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.app.Activity;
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
import com.raldanix.voicerecorder.voicememos.ui.activities.intro.IntroActivityYakin;

import adapter.LanguageStartAdapter;
import callback.NativeAdCallback;
import listener.LanguageSelectListener;
import model.LanguageItem;
import app.ads.AdManager;
import app.ads.AppUtilsKt;
import app.ads.AudioPrefs;
import app.ads.LocaleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageStartActivityYakin extends androidx.appcompat.app.AppCompatActivity {

    RecyclerView languageList;
    ImageView doneButton;
    List<LanguageItem> languages;
    String selectedLanguage;
    private FrameLayout adContainer ;

    /**
     * Shared by both preloaded-ad paths: it makes the container visible, inflates a fresh view and
     * populates the given ad into it.
     */
    private void showNativeAd(NativeAd nativeAd) {
        adContainer.setVisibility(View.VISIBLE);
        NativeAdView adView = createNativeAdView();
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdHelper.getInstance().populateNativeAd(nativeAd, adView);
    }
    /**
     * Chooses between two language-screen native layouts, unlike the small layouts on other
     * screens, according to AdHelper's full-ads flag.
     */
    private NativeAdView createNativeAdView() {
        Log.d("dncAds", "isFullAds Lang: " + AdHelper.getInstance().isFullAds());
        if( AdHelper.getInstance().isFullAds()){
            return (NativeAdView) LayoutInflater.from(this).inflate(R.layout.layout_native_language_full_ads, null);
        } else {
            return (NativeAdView) LayoutInflater.from(this).inflate(R.layout.layout_native_language_normal, null);
        }
    }
    /**
     * Static, so any activity can use it. It sets five flags, including FULLSCREEN and the layout
     * flags, and installs a listener on the decor view. Whenever a visibility change is reported
     * without SYSTEM_UI_FLAG_FULLSCREEN, the listener sets all five flags again.
     */
    public static void enableImmersive(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN       |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE    |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );

        final View decorView = activity.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)==0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN       |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE    |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                }
            }
        });
    }
    /**
     * Runs on every pick and turns Done fully opaque and enabled; Done stays disabled from
     * onCreate until this is first called.
     */
    private void updateDoneButton() {
        doneButton.setAlpha(1.0f);
        doneButton.setEnabled(true);

        // The language select ad is shown at most once here: setLanguageSelectAdShown(true) makes this
        // condition false on later picks. If it was shown already or no ad exists, only a
        // log line is written.
        if (!AdManager.Companion.isLanguageSelectAdShown() && AdManager.Companion.getNativeLanguageSelectAd() != null) {
            if (AdManager.Companion.isLanguageAdEnabled()) {
                showNativeAd(AdManager.Companion.getNativeLanguageSelectAd());
                AdManager.Companion.setLanguageSelectAdShown(true);
                Log.d("dncAds", "Add view language select");
            } else {
                adContainer.removeAllViews();
                // INVISIBLE keeps the container's space, whereas the other empty paths use GONE.
                adContainer.setVisibility(View.INVISIBLE);
                Log.d("dncAds", "OFF ADS language select");
            }
        } else {
            Log.d("dncAds", " check native language select: " + AdHelper.getInstance().isFullAds());
        }
    }
    /**
     * Builds five items; each code is what the adapter reports on a pick and what Done saves.
     */
    private void populateLanguages() {
        languages = new ArrayList<>();
        languages.add(new LanguageItem(
                "English",
                "en"
        ));
        languages.add(new LanguageItem(
                "French",
                "fr"
        ));languages.add(new LanguageItem(
                "Portuguese",
                "pt"
        ));languages.add(new LanguageItem(
                "Spanish",
                "es"
        ));
        languages.add(new LanguageItem(
                "German",
                "de"
        ));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_start_yakin);
        enableImmersive(this);
        languageList = findViewById(R.id.recyclerView);
        doneButton = findViewById(R.id.btn_done);
        adContainer = findViewById(R.id.fr_ads);
        // Starts as the device locale's language code and is replaced by each pick reported
        // through the adapter listener.
        selectedLanguage = Locale.getDefault().getLanguage();
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Stays disabled until updateDoneButton runs on the first pick.
        doneButton.setEnabled(false);
        populateLanguages();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        // The adapter gets the activity as well as the list and the pick listener.
        LanguageStartAdapter languageAdapter = new LanguageStartAdapter(languages, new LanguageSelectListener() {
            @Override
            public void onLanguageSelected(String language) {
                selectedLanguage = language;
                updateDoneButton();
            }
        }, this);
        String currentLang = LocaleHelper.getLanguage(this.getBaseContext());
        List<String> hideNativeFor = Arrays.asList("fr", "pt","es","de");
        hideNativeFor.contains(currentLang);
        languageList.setLayoutManager(layoutManager);
        languageList.setAdapter(languageAdapter);

        // The first-launch flag and the language are saved before the intro starts. finish()
        // removes the picker so that back from the intro does not return here.
        doneButton.setOnClickListener(v -> {
            AudioPrefs.setFirstLaunchDone(this);
            LocaleHelper.setLanguage(getBaseContext(), selectedLanguage);
            startActivity(new Intent(LanguageStartActivityYakin.this, IntroActivityYakin.class).putExtra("INTRO_FROM_SPLASH", true));
            finish();
        });
        // Hidden until loadNativeAd decides; showNativeAd or a successful request makes it
        // visible.
        adContainer.setVisibility(View.GONE);

        loadNativeAd();
    }

    private void loadNativeAd() {
        // A preloaded native_language_1 ad is shown directly. Otherwise one is requested when there is a
        // network, consent and the home-ad flag is on.
        if(AdManager.Companion.getNativeLanguage1Ad()==null) {
            if (AppUtilsKt.isNetworkConnected(this) && AdConsent.get(this).canShowAds()) {
                if (AdManager.Companion.isHomeAdEnabled()) {
                    adContainer.setVisibility(View.VISIBLE);
                    AdHelper.getInstance().loadNativeAd(this, getString(R.string.native_language_1), new NativeAdCallback() {
                        @Override
                        public void onAdLoaded(NativeAd nativeAd) {
                            NativeAdView mAdView = createNativeAdView();
                            adContainer.removeAllViews();
                            adContainer.addView(mAdView);
                            AdHelper.getInstance().populateNativeAd(nativeAd, mAdView);
                        }

                        @Override
                        public void onAdFailed() {
                            // On this screen a failed request also collapses the container instead
                            // of leaving it visible.
                            adContainer.setVisibility(View.GONE);
                            adContainer.removeAllViews();
                        }
                    });
                } else {
                    adContainer.setVisibility(View.GONE);
                    adContainer.removeAllViews();
                }
            } else {
                adContainer.setVisibility(View.GONE);
                adContainer.removeAllViews();
            }
        }
        else{
            // The preloaded path skips the network, consent and flag checks and always shows the
            // ad.
            showNativeAd(AdManager.Companion.getNativeLanguage1Ad());
            Log.d("dncLang", "loadNativeLanguageStart: "+AdManager.Companion.getNativeLanguage1Ad());
        }
    }
    /**
     * Null-safe entry point for the two-flag immersive setting on the window's decor view.
     */
    public void applyImmersive(Window w) {
        if (w != null) {
            fullScreenImmersive(w.getDecorView());
        }
    }

    /**
     * Sets only two flags, which replaces the five set by enableImmersive.
     */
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

        // The two flags are set again on each focus gain.
        if (hasFocus) applyImmersive(getWindow());
    }

    /**
     * Adds nothing beyond the default resume handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
