/*
 * Runs a three-page onboarding pager that shows a native ad under each page and, from the last
 * page, leaves through an optional interstitial to either the permission screen or the home
 * screen. onCreate wires the views, requests an intro interstitial when none is cached, loads the
 * first page's native ad and attaches a page listener. The listener chooses which native ad to
 * request for each page. The adLoading flag is shared between loadNativeAd and its callbacks so
 * that only one native request runs at a time. nativeIntroTexts must be filled before the first
 * loadNativeAd call.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities.intro

import adapters.IntroPagerAdapter
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import callback.InterAdCallback
import callback.NativeAdCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.nlbn.ads.util.AdHelper
import com.nlbn.ads.util.AdsHelper
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import com.raldanix.voicerecorder.voicememos.R
import com.raldanix.voicerecorder.voicememos.ui.activities.HomeActivity
import com.raldanix.voicerecorder.voicememos.ui.activities.PermissionActivity
import kb.ViewUtils
import helpers.ViewHelper
import kotlinx.coroutines.launch
import app.ads.AdManager
import app.ads.AudioPrefs
import app.ads.LocaleHelper
import app.ads.isNetworkConnected

class IntroActivityYakin : BaseActivity() {

    private var adapter: IntroPagerAdapter? = null

    var viewPager: ViewPager? = null
        private set
    private var btnStart: TextView? = null
    private var btnNext: TextView? = null
    private var skipButton: TextView? = null

    var nextLayout: RelativeLayout? = null
        private set

    var viewNextBackLayout: RelativeLayout? = null
        private set

    private var dotsIndicator: DotsIndicator? = null
    private var introFromSplash = false
    /**
     * Set only by enableNext, once the 3-second delay posted in onCreate has run.
     */
    private var delayElapsed = false

    private var adContainer: FrameLayout? = null
    /**
     * Set just before a native request and cleared in both callbacks. While it is true, a page
     * change that asks for another ad gets none for that page.
     */
    private var adLoading = false
    /**
     * Holds three strings, indexed by page position 0..2 in loadNativeAd, so an index outside that
     * range throws.
     */
    private val nativeIntroTexts: MutableList<String> = ArrayList()
    /**
     * Its size fixes the last page index (3 - 1 = 2) used by updateButtons, and it is the page
     * list given to the adapter.
     */
    private var pageTitles: ArrayList<String> = arrayListOf("", "", "")


    /**
     * Runs on every page selection and compares the current page with the last index.
     */
    private fun updateButtons() {
        if (viewPager?.currentItem == pageTitles.size - 1) {
            btnStart?.text = getString(R.string.next)
            skipButton?.visibility = View.INVISIBLE

        } else {
            btnStart?.text = getString(R.string.next)
            skipButton?.visibility = View.INVISIBLE
        }
    }

    /**
     * The layout depends on isFullAds. loadNativeAd fills the returned view with the loaded ad.
     */
    private fun inflateNativeAdView(): NativeAdView {
        return if (AdHelper.getInstance().isFullAds()) {
            LayoutInflater.from(this).inflate(R.layout.layout_native_language_full_ads, null) as NativeAdView
        } else {
            LayoutInflater.from(this).inflate(R.layout.layout_native_language_normal, null) as NativeAdView
        }
    }

    /**
     * Returns true only when there is an active network and it reports connected.
     */
    private fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
    }

    /**
     * The time is taken before the ad is shown and saved only when the ad closes. For example, if
     * an ad closed after a call at t=100000 and the next call comes at t=110000, then 10000 <
     * 15000, so no ad is shown.
     */
    private fun showInterstitialThenHome() {
        val time = System.currentTimeMillis()
        // Skip the interstitial if one was closed less than 15 seconds ago
        if (time - AdManager.getFileLoadTime() < 15_000) {
            navigateToNextScreen()
        } else {
            // All four checks must pass. If any one fails, the user moves on with no ad.
            if (AdsHelper.getInstance(this).canRequestAds() && isNetworkConnected() && AdManager.isIntroAdEnabled() && AdHelper.getInstance()
                    .isFullAds()
            ) {
                AdHelper.getInstance().showInterstitial(this, AdManager.getIntroInterstitialAd(), object : InterAdCallback() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        AdManager.setFileLoadTime(time)
                        navigateToNextScreen()
                    }

                    override fun onAdFailedToLoad() {
                        super.onAdFailedToLoad()
                        // Requests a fresh intro interstitial so a later attempt has one to show,
                        // and goes on without the ad.
                        AdManager.loadIntroInterstitial(this@IntroActivityYakin)
                        navigateToNextScreen()
                    }
                })

            } else {
                navigateToNextScreen()
            }

        }
    }


    private fun enableNext() {
        delayElapsed = true
        skipButton?.visibility = View.INVISIBLE
        nextLayout?.isClickable = true

    }

    /**
     * Moving the pager fires onPageSelected, which requests the native ad for the new page.
     */
    private fun goToNextPage() {
        viewPager?.let {
            val next = it.currentItem + 1
            it.setCurrentItem(next, true)
        }
    }

    /**
     * Both branches call finish, so pressing back does not return to the intro.
     */
    private fun navigateToNextScreen() {
        if (!AudioPrefs.hasRequiredPermissions(this)) {
            startActivity(Intent(this, PermissionActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }


    /**
     * textIndex picks the string from nativeIntroTexts. The container is hidden when there is no
     * network, when ads may not be requested, or when adEnabled is false.
     */
    fun loadNativeAd(textIndex: Int, adEnabled: Boolean) {

        if (!isNetworkAvailable() || !AdsHelper.getInstance(this).canRequestAds() || !adEnabled) {
            adContainer?.let { ViewHelper.hide(it) }
            return
        }

        // A request is already in flight. Visibility is left as it is and the caller's request is
        // dropped.
        if (adLoading) return

        adLoading = true
        adContainer?.visibility=View.VISIBLE
        AdHelper.getInstance().loadNativeAd(
            this, nativeIntroTexts[textIndex],
            object : NativeAdCallback() {
                override fun onNativeAdLoaded(ad: NativeAd) {
                    adLoading = false

                    val adView = inflateNativeAdView()
                    // Clearing the container first keeps only the newest ad view inside it.
                    adContainer?.removeAllViews()
                    adContainer?.addView(adView)

                    AdHelper.getInstance().populateNativeAd(ad, adView)
                }

                override fun onAdFailedToLoad() {
                    adLoading = false
                    adContainer?.let { ViewHelper.hide(it) }
                }
            }
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper.applyLocale(baseContext)
        setContentView(R.layout.activity_intro_yakin)

        // A cached interstitial is reused, and a new one is requested only when none exists.
        if (AdManager.getIntroInterstitialAd() == null) {
            AdManager.loadIntroInterstitial(this)
        }

        viewPager = findViewById(R.id.vpIntroViewPage)
        btnStart = findViewById(R.id.btnStart)
        btnNext = findViewById(R.id.btnNext)
        viewNextBackLayout=findViewById(R.id.viewNextBack)
        dotsIndicator = findViewById(R.id.dotsIndicator)
        // The extra defaults to false when the intent does not carry it.
        introFromSplash = intent.getBooleanExtra("INTRO_FROM_SPLASH", false)

        adapter = IntroPagerAdapter(this, pageTitles)

        adContainer = findViewById(R.id.fr_ads3)
        // The container stays invisible until loadNativeAd decides to show it.
        adContainer?.visibility=View.INVISIBLE

        // These must be added before the loadNativeAd(0, ...) call below, which reads index 0.
        nativeIntroTexts.apply {
            add(getString(R.string.native_intro1))
            add(getString(R.string.native_intro2))
            add(getString(R.string.native_intro3))
        }
         loadNativeAd(0,AdManager.isSettingsAdEnabled())

        nextLayout?.isClickable = false

        // Enable the next button after 3 seconds
        Handler().postDelayed({
            enableNext()
        }, 3000)

        // The adapter is set before the dots indicator is attached to the pager.
        viewPager?.adapter = adapter
        dotsIndicator?.attachTo(viewPager!!)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updateButtons()
                // The container is shown first, and then each page case either loads an ad or
                // hides the container again.
                adContainer?.let { ViewHelper.show(it) }

                when (position) {
                    0 -> loadNativeAd(0,AdManager.isSettingsAdEnabled())
                    // Page 1 gets an ad only in full-ads mode. Otherwise the container becomes
                    // invisible but keeps its space.
                    1 -> if (AdHelper.getInstance().isFullAds()) {
                        loadNativeAd(1,AdManager.isShareAdEnabled())
                    } else {
                        adContainer?.visibility=View.INVISIBLE
                    }
                    2 -> {
                        loadNativeAd(2,AdManager.isRecordAdEnabled())
                        // The coroutine runs in the activity's lifecycle scope, so it is cancelled
                        // if the activity is destroyed.
                        lifecycleScope.launch {
                            AdManager.prepareIntroAds(this@IntroActivityYakin)
                        }
                    }
                }
            }


        })

        // Swaps nextLayout for the viewNextBack layout and advances one page. A null current item
        // counts as 0, so the pager moves to page 1.
        btnNext?.let { button ->
            ViewUtils.setClickListener(button) {

                nextLayout?.visibility= View.GONE
                viewNextBackLayout?.visibility= View.VISIBLE
                viewPager?.setCurrentItem((viewPager?.currentItem ?: 0) + 1, true)
            }
        }

        btnStart?.let { button ->
            ViewUtils.setClickListener(button) {
                // Pages 0 and 1 advance. On page 2, the last page, the button leaves through the
                // interstitial path.
                if (viewPager?.currentItem!! < 2) {
                    goToNextPage()
                }
                else {
                    showInterstitialThenHome()

                }
            }
        }
        // Goes straight to HomeActivity, with no permission check and no interstitial.
        skipButton?.let { button ->
            ViewUtils.setClickListener(button) {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()

            }
        }

    }
}
