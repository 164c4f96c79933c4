/*
 * Shows a screen for a Recording passed in by intent, with a home button, a success action that
 * opens the file viewer, and an optional small native ad. createIntent puts the recording under
 * "DATA_RECORD", onCreate reads it into the static recordData field, and the success click hands
 * that field on to ViewFileActivityYakinIOn. The ad container starts hidden, and loadNativeAd
 * decides whether to show it, either reusing AdManager's cached shared ad or requesting one.
 * Immersive flags are set in onCreate and set again whenever the window regains focus.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nlbn.ads.util.AdConsent;
import com.nlbn.ads.util.AdHelper;
import com.raldanix.voicerecorder.voicememos.R;

import callback.NativeAdCallback;
import app.recording.Recording;
import app.ads.AdManager;
import app.ads.AppUtilsKt;
import app.ads.LocaleHelper;

public class CutViewActivityYakin extends androidx.appcompat.app.AppCompatActivity{
    private ImageView homeButton;
    /**
     * Static, so every instance shares it and it outlives the activity; the success listener reads
     * it through the class name instead of reading the intent again. It is null when the intent
     * carries no "DATA_RECORD" extra.
     */
    public static Recording recordData;

   private FrameLayout adContainer;
    /**
     * Chooses one of two small native ad layouts by AdHelper's full-ads flag. It inflates with a
     * null parent, so the caller must add the view to adContainer itself.
     */
    private NativeAdView createNativeAdView() {
        if (AdHelper.getInstance().isFullAds()) {
            return (NativeAdView) LayoutInflater.from(this).inflate(R.layout.layout_native_small_full_ads, null);
        } else {
            return (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ads_native_small, null);
        }
    }
    /**
     * Null-safe entry point that applies the immersive flags to the window's decor view.
     */
    public void applyImmersive(Window w) {
        if (w != null) {
            fullScreenImmersive(w.getDecorView());
        }
    }

    /**
     * Replaces the whole system UI visibility value with just these two flags, so any flag set
     * earlier on this view is cleared.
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

        // The flags are set again on each focus gain, so the bars are hidden whenever the window
        // comes back into focus.
        if (hasFocus) applyImmersive(getWindow());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cut_view_yakin);
        adContainer = findViewById(R.id.fr_ads);
        homeButton = findViewById(R.id.ivHome);

        // The key must match the one createIntent uses; getParcelableExtra returns null when the
        // extra is absent.
        recordData = getIntent().getParcelableExtra("DATA_RECORD");

        homeButton.setOnClickListener(this::goHome);

        findViewById(R.id.tvSuccess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() takes this screen off the back stack, so pressing back in the viewer
                // does not return here.
                Intent intent = ViewFileActivityYakinIOn.createIntent(CutViewActivityYakin.this, CutViewActivityYakin.recordData);
                startActivity(intent);
                finish();
            }
        });

        // Hidden first; only loadNativeAd's network, consent and flag checks can make it visible.
        adContainer.setVisibility(View.GONE);

        loadNativeAd();
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Shows an ad only when there is a network, consent and the share-native flag. A cached
     * native_all ad is reused before a new one is requested.
     */
    private void loadNativeAd() {
               if(AppUtilsKt.isNetworkConnected(this) && AdConsent.get(this).canShowAds()) {
                   if (AdManager.Companion.isShareNativeEnabled()) {
                       adContainer.setVisibility(View.VISIBLE);
                       // With a cached shared ad, no request is made; the same ad object is
                       // populated into a freshly inflated view.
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
                                   NativeAdView adView = createNativeAdView();
                                   adContainer.removeAllViews();
                                   adContainer.addView(adView);
                                   AdHelper.getInstance().populateNativeAd(nativeAd, adView);
                               }
                               @Override
                               public void onAdFailed() {
                                   // On failure, the container is emptied but stays VISIBLE, as
                                   // set above.
                                   adContainer.removeAllViews();
                               }
                           });
                       }
                   } else {
                       // The share-native flag is off, so the container is emptied and collapsed
                       // even though network and consent allow ads.
                       adContainer.removeAllViews();
                       adContainer.setVisibility(View.GONE);
                   }
               }
               else{
                   adContainer.removeAllViews();
                   adContainer.setVisibility(View.GONE);
               }
    }

    /**
     * Used as a method reference for the home button. It starts HomeActivity with no extra flags
     * and finishes this screen.
     */
    private void goHome(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Applies the saved locale to the caller's context before building the intent, then stores the
     * recording under the key that onCreate reads.
     */
    public static Intent createIntent(Context context, Recording recording) {
        LocaleHelper.applyLocale(context);
        Intent i = new Intent(context, CutViewActivityYakin.class);
        i.putExtra("DATA_RECORD", recording);
        return i;
    }
}
