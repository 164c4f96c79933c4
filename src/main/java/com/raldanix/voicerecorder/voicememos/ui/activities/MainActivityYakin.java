/*
 * Hosts a four-page pager (record, saved recordings, calendar, settings) with swiping turned off,
 * opened at the page given by the "index_tab" intent extra, and decides on exit whether to show a
 * back interstitial ad. onCreate preloads interstitials and the banner through the shared
 * AdManager.Companion state, sets the toolbar title and wires the back button to onBackClicked.
 * The RecordViewModel created at the end of onCreate is used in onStart and onStop to start and
 * stop the recording service. Immersive flags are reapplied whenever the window regains focus.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nlbn.ads.util.AdsHelper;
import com.nlbn.ads.util.AdsLoader;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.RecordingServiceYakin;

import app.calendar.CalendarFragment;

import app.ads.AdManager;
import app.ads.AppInitializer;
import app.ads.AppUtilsKt;

import app.filelist.FileTabsFragment;

import record.RecordTabFragment;
import recorder.RecordViewModel;

import banner.BannerAds;

import settings.SettingsFragment;

import callback.InterAdCallback;

public class MainActivityYakin extends AppCompatActivity {

    ImageView backButton;
    private RecordViewModel viewModel;
    TextView toolbarTitle = null;
    /**
     * Page index from the "index_tab" extra, defaulting to 0; it picks the starting page, the
     * toolbar title, which ads are preloaded, and whether back may show an interstitial (only
     * index 1).
     */
    int tabIndex;
    FrameLayout bannerContainer;
    View shimmerView ;
    /**
     * Bound only to the toolbar back button, since this class does not override the system back
     * press.
     */
    private void onBackClicked(View v) {
        if (tabIndex == 1) {
            // Saved Recordings tab
            showInterstitialThenFinish();
        } else {
            // All other tabs — just finish normally
            finish();
        }
    }
    /**
     * The shimmer starts hidden and stays hidden when offline or ads are off. Otherwise the
     * resume-ad flag picks the banner kind: when it is off, an adaptive banner gated by the merge
     * flag; when it is on, a collapsible bottom banner gated by the play flag. Each branch shows
     * the shimmer first and hides it again if its gating flag is false.
     */
    private void loadBanner() {
        shimmerView.setVisibility(View.GONE);
        if (!AppUtilsKt.isNetworkConnected(this) || !AdsHelper.getInstance(this).isAdsEnabled()) {
            shimmerView.setVisibility(View.GONE);
            return;
        }

        AdManager.Companion companion = AdManager.Companion;

        if (!companion.isResumeAdEnabled()) {
            shimmerView.setVisibility(View.VISIBLE);
            if (companion.isMergeAdEnabled()) {
                BannerAds.BannerConfig bannerConfig = new BannerAds.BannerConfig();
                bannerConfig.label = getString(R.string.banner_all);
                bannerConfig.type = BannerAds.BannerType.Adaptive;
                // The remote long is cast to int, so a value beyond int range would wrap; the same
                // number is used as both the reload and the fetch interval.
                int fetchInterval = (int) FirebaseRemoteConfig.getInstance().getLong("cb_fetch_interval");
                bannerConfig.reloadInterval = fetchInterval;
                bannerConfig.fetchInterval = fetchInterval;
                AdsLoader.getInstance().showBanner(this, findViewById(R.id.banner), findViewById(R.id.shimmer), bannerConfig);


            } else {
                shimmerView.setVisibility(View.GONE);
            }


        } else {
            shimmerView.setVisibility(View.VISIBLE);
            if (companion.isPlayAdEnabled()) {
                BannerAds.BannerConfig bannerConfig = new BannerAds.BannerConfig();
                bannerConfig.label = getString(R.string.banner_collapse);
                bannerConfig.type = BannerAds.BannerType.CollapsibleBottom;
                int fetchInterval = (int) FirebaseRemoteConfig.getInstance().getLong("cb_fetch_interval");
                bannerConfig.reloadInterval = fetchInterval;
                bannerConfig.fetchInterval = fetchInterval;
                AdsLoader.getInstance().showBanner(this, findViewById(R.id.banner), findViewById(R.id.shimmer), bannerConfig);


            } else {
                shimmerView.setVisibility(View.GONE);
            }
        }
    }
            /**
             * Both timestamps are in seconds from AdManager.Companion; for example, now=100 and an
             * item load time of 90 gives 10, which is below 15, so the activity just finishes.
             * Every path ends in finish: directly when throttled, when ads are off, when offline
             * or when the back ad is disabled, and otherwise from the ad callback.
             */
            private void showInterstitialThenFinish() {
                AdManager.Companion companion = AdManager.Companion;
                long now = companion.currentTimeSeconds();

                // Show the ad only when at least 15 seconds passed since the last item and back ads
                if (now - companion.getItemLoadTime() >= 15 && now - companion.getBackLoadTime() >= 15) {
                    if (AdsHelper.getInstance(this).isAdsEnabled() && AppUtilsKt.isNetworkConnected(this)
                            && companion.isBackAdEnabled()) {
                        AdsLoader.getInstance().showInterstitial(
                                this,
                                companion.getBackInterstitialAd(),
                                new InterAdCallback() {
                                    @Override
                                    public void onAdDismissed() {
                                        super.onAdDismissed();
                                        AdManager.Companion companion = AdManager.Companion;
                                        // Stores the dismissal time so another back press within
                                        // 15 seconds skips the ad, then calls scheduleRefresh
                                        // before closing.
                                        companion.setBackLoadTime(companion.currentTimeSeconds());
                                        companion.scheduleRefresh();
                                        MainActivityYakin.this.finish();
                                    }

                                    @Override
                                    public void onAdFailed() {
                                        super.onAdFailed();
                                        MainActivityYakin.this.finish();
                                        // On failure the activity finishes and then requests a new
                                        // back interstitial, passing the finishing activity as its
                                        // context.
                                        AdManager.Companion.loadBackInterstitial(MainActivityYakin.this);
                                    }
                                }
                        );
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }

    /**
     * A null window is skipped, so this is a no-op before a window exists.
     */
    public void setImmersiveMode(Window window) {
        if (window != null) {
            View decorView = window.getDecorView();
            fullScreenImmersive(decorView);
        }
    }

    /**
     * HIDE_NAVIGATION hides the navigation bar, and IMMERSIVE_STICKY makes a swipe reveal the bars
     * only temporarily.
     */
    public void fullScreenImmersive(View view) {
        //Immersive mode
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)  ;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, using the base context rather than the activity.
        AppInitializer.initialize(this.getBaseContext());
        setContentView(R.layout.activity_main_yakin);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.color_FFA563));
        window.setNavigationBarColor(getResources().getColor(R.color.color_FFA563));
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        tabIndex= getIntent().getIntExtra("index_tab",0);
        toolbarTitle=findViewById(R.id.toolbar_title);
        backButton = findViewById(R.id.ivBack);
        bannerContainer=findViewById(R.id.banner);
        shimmerView = findViewById(R.id.shimmer);
        AdManager.Companion companion = AdManager.Companion;
        // The back interstitial is requested here for any page whenever it is missing, whether or
        // not ads are enabled; the page-1 check below repeats the request only if the getter still
        // returns null.
        if (companion.getBackInterstitialAd()==null){
            companion.loadBackInterstitial(this);
        }
        // With ads disabled nothing in this block runs, so the shimmer's visibility is left as the
        // layout sets it.
        if (AdsHelper.getInstance(this).isAdsEnabled()){
            if (tabIndex == 1 && companion.getBackInterstitialAd()==null) {
                companion.loadBackInterstitial(this);
            }
            if(tabIndex==0 && companion.getFileInterstitialAd()==null){
                companion.loadFileInterstitial(this);
            }
            // Banners appear only on pages 0 and 1; any other index hides the shimmer.
            if (tabIndex == 0 || tabIndex == 1) {
                loadBanner();
            }
            else {
                shimmerView.setVisibility(View.GONE);
            }
        }
        backButton.setOnClickListener(this::onBackClicked);

        // Sets the app name first; the page-specific title set below replaces it.
        if (toolbarTitle!=null)
        toolbarTitle.setText(R.string.app_name);
        ViewPagerNoSwipeYakin pager = findViewById(R.id.pager);
        // Swiping is off, and this activity selects a page only once, from tabIndex.
        pager.setSwipingEnabled(false);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(tabIndex);
        // Index 0, 1 and 2 get their own titles; any other value, including negatives, gets the
        // settings title.
        if (tabIndex==0){
            toolbarTitle.setText(getString(R.string.tab_title_record));
        }else if (tabIndex==1) {
            toolbarTitle.setText(getString(R.string.tab_title_saved_recordings));
        }else if(tabIndex==2){
            toolbarTitle.setText(getString(R.string.tab_title_scheduled_recordings));
        }else {
            toolbarTitle.setText(getString(R.string.tab_title_setting));
        }

        // Scoped to this activity; onStart dereferences it, so it must be assigned here.
        viewModel = ViewModelProviders.of(this).get(RecordViewModel.class);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start with newIntent(..., true) and is paired with the stop in onStop.
        viewModel.startService(RecordingServiceYakin.newIntent(MainActivityYakin.this, true));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The stop intent names the service class directly and does not reuse the extras from
        // newIntent.
        viewModel.stopService(new Intent(MainActivityYakin.this, RecordingServiceYakin.class));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags each time focus returns, because the system can clear them while the
        // window is unfocused.
        if (hasFocus) {
            setImmersiveMode(getWindow());
        }
    }

    /**
     * getCount is the title array length (4), which must match the getItem cases 0 to 3; any other
     * position returns null. Each fragment is passed its own position.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled when the adapter is constructed, through the outer activity's getString, which is
         * reachable because this is an inner class.
         */
        private final String[] tabTitles = new String[]{
                getString(R.string.tab_title_record),
                getString(R.string.tab_title_saved_recordings),
                getString(R.string.tab_title_scheduled_recordings),
                getString(R.string.tab_title_setting)
        };

        MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return RecordTabFragment.newInstance(position);
                case 1:
                    return FileTabsFragment.newInstance(position);
                case 2:
                    return CalendarFragment.newInstance(position);
                case 3:
                    return SettingsFragment.newInstance(position);
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 to 3 are valid; any other index throws
            // ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }
    }

}
