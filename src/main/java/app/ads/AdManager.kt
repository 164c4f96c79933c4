/*
 * Holds placement switches, cached interstitial and native ads, and recorded load times as
 * companion-object fields, with a getter and setter for each. The load functions ask AdHelper for
 * an ad using a placement id from string resources. When the callback delivers the ad, they store
 * it through the matching setter, so screens read ads back through the getters rather than from
 * the load call. The load code never writes load times; callers record them through the setters,
 * for example with currentTimeSeconds. scheduleRefresh pauses app-resume ads through
 * ResumeAdManager and turns them back on after a delay.
 */
package app.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import callback.InterAdCallback
import callback.NativeAdCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.nlbn.ads.util.AdHelper
import com.nlbn.ads.util.ResumeAdManager
import com.nlbn.ads.util.AdsHelper
import com.raldanix.voicerecorder.voicememos.R

/**
 * Process-wide ad state kept in the companion object, so every screen shares the same cached ads,
 * flags and load times. Each load function sends a request only when the network check, the AdsHelper
 * check and that placement's flag all pass; otherwise it does nothing and leaves the cached ad as
 * it was.
 */
class AdManager {
    companion object {

        /**
         * Cached native ads, where null means nothing is cached. Only nativeHomeAd is filled by a
         * load function here; the other three change only through their setters.
         */
        private var nativeHomeAd: NativeAd? = null
        private var nativeAllAd: NativeAd? = null
        private var nativeLanguage1Ad: NativeAd? = null
        private var nativeLanguageSelectAd: NativeAd? = null

        /**
         * Only changed through setLanguageSelectAdShown; no load function here reads or sets it.
         */
        private var languageSelectAdShown = false

        /**
         * The language switch starts off and every other switch starts on. The load functions read
         * only the back, file, intro, item and home-native switches; the rest are just stored, and
         * returned where a getter exists.
         */
        private var languageAdEnabled = false
        private var splashAdEnabled = true
        private var exitAdEnabled = true
        private var homeAdEnabled = true
        private var cutAdEnabled = true
        private var doneAdEnabled = true
        private var settingsAdEnabled = true
        private var shareAdEnabled = true
        private var recordAdEnabled = true
        private var nativeHomeEnabled = true
        private var playAdEnabled = true

        private var itemAdEnabled = true
        private var backAdEnabled = true
        private var fileAdEnabled = true
        private var introAdEnabled = true
        private var trimAdEnabled = true
        private var mergeAdEnabled = true
        private var resumeAdEnabled = true
        private var settingsNativeEnabled = true
        private var previewAdEnabled = true
        private var saveAdEnabled = true
        private var shareNativeEnabled = true
        private var scheduleNativeEnabled = true
        private var savedNativeEnabled = true
        private var scheduleRecordingNativeEnabled = true

        /**
         * Holds the last interstitial delivered for each placement. A load call replaces the
         * stored ad whenever its callback fires, even if one was already cached, and nothing here
         * clears it except the setters.
         */
        private var itemInterstitialAd: InterstitialAd? = null
        private var backInterstitialAd: InterstitialAd? = null
        private var fileInterstitialAd: InterstitialAd? = null
        private var introInterstitialAd: InterstitialAd? = null

        /**
         * These start at 0 and change only through their setters, which accept any Long without
         * checks; values taken from currentTimeSeconds are whole seconds.
         */
        private var fileLoadTime: Long = 0
        private var introLoadTime: Long = 0
        private var backLoadTime: Long = 0
        private var itemLoadTime: Long = 0

        /**
         * Called only from the task that scheduleRefresh posts, and undoes that function's
         * disableAppResume.
         */
        private fun refreshAds() {
            ResumeAdManager.getInstance().enableAppResume()
        }

        fun isRecordAdEnabled(): Boolean = recordAdEnabled
        /**
         * Only stores the flag; scheduleRefresh and refreshAds switch app resume through
         * ResumeAdManager directly and never read it.
         */
        fun setResumeAdEnabled(enabled: Boolean) {
            resumeAdEnabled = enabled
        }

        fun isHomeAdEnabled(): Boolean = homeAdEnabled
        fun isLanguageAdEnabled(): Boolean = languageAdEnabled
        fun isCutAdEnabled(): Boolean = cutAdEnabled
        fun isDoneAdEnabled(): Boolean = doneAdEnabled
        fun isTrimAdEnabled(): Boolean = trimAdEnabled
        fun isSaveAdEnabled(): Boolean = saveAdEnabled
        fun isExitAdEnabled(): Boolean = exitAdEnabled
        fun isSplashAdEnabled(): Boolean = splashAdEnabled
        fun isPreviewAdEnabled(): Boolean = previewAdEnabled
        fun isShareNativeEnabled(): Boolean = shareNativeEnabled
        fun isSettingsNativeEnabled(): Boolean = settingsNativeEnabled
        fun isLanguageSelectAdShown(): Boolean = languageSelectAdShown

        /**
         * Sends one back interstitial request per call when all three checks pass. Nothing checks
         * for an ad that is already cached, so two calls send two requests, and whichever callback
         * fires last decides the stored ad.
         */
        fun loadBackInterstitial(context: Context) {
            if (context.isNetworkConnected() && AdsHelper.getInstance(context)
                    .canRequestAds() && isBackAdEnabled()
            ) {
                AdHelper.getInstance().loadInterstitial(
                    context,
                    context.getString(R.string.inter_back_file),
                    object : InterAdCallback() {
                        // Only the loaded event is handled. A null ad delivered here is stored as
                        // it is, which clears the cached back interstitial.
                        override fun onInterstitialLoaded(ad: InterstitialAd?) {
                            super.onInterstitialLoaded(ad)
                            setBackInterstitialAd(ad)
                        }
                    })
            }
        }

        /**
         * Follows the same gate and flow as loadBackInterstitial, but uses the file switch and
         * placement id and stores into fileInterstitialAd.
         */
        fun loadFileInterstitial(context: Context) {
            if (context.isNetworkConnected() && AdsHelper.getInstance(context)
                    .canRequestAds() && isFileAdEnabled()
            ) {
                AdHelper.getInstance().loadInterstitial(
                    context,
                    context.getString(R.string.inter_file),
                    object : InterAdCallback() {
                        override fun onInterstitialLoaded(ad: InterstitialAd?) {
                            super.onInterstitialLoaded(ad)
                            setFileInterstitialAd(ad)
                        }
                    })
            }
        }

        /**
         * Follows the same gate and flow as loadBackInterstitial, using the intro switch and
         * storing into introInterstitialAd.
         */
        fun loadIntroInterstitial(context: Context) {
            if (context.isNetworkConnected() && AdsHelper.getInstance(context)
                    .canRequestAds() && isIntroAdEnabled()
            ) {
                AdHelper.getInstance().loadInterstitial(
                    context,
                    context.getString(R.string.inter_intro),
                    object : InterAdCallback() {
                        override fun onInterstitialLoaded(ad: InterstitialAd?) {
                            super.onInterstitialLoaded(ad)
                            setIntroInterstitialAd(ad)
                        }
                    })
            }
        }

        /**
         * Follows the same gate and flow as loadBackInterstitial, using the item switch;
         * prepareIntroAds calls this one.
         */
        fun loadItemInterstitial(context: Context) {
            if (context.isNetworkConnected() && AdsHelper.getInstance(context)
                    .canRequestAds() && isItemAdEnabled()
            ) {
                AdHelper.getInstance().loadInterstitial(
                    context,
                    context.getString(R.string.inter_item),
                    object : InterAdCallback() {
                        override fun onInterstitialLoaded(ad: InterstitialAd?) {
                            super.onInterstitialLoaded(ad)
                            setItemInterstitialAd(ad)
                        }
                    })
            }
        }

        /**
         * Unlike the interstitial loaders, this also skips when a home native ad is already
         * cached, so a call made while one is in place sends nothing.
         */
        fun loadNativeHome(context: Context) {
            if (context.isNetworkConnected() && AdsHelper.getInstance(context)
                    .canRequestAds() && isNativeHomeEnabled() && getNativeHomeAd() == null
            ) {
                AdHelper.getInstance().loadNativeAd(
                    context,
                    context.getString(R.string.native_home),
                    object : NativeAdCallback() {
                        // The cached ad is no longer usable: drop it and load a fresh one
                        override fun onAdConsumed() {
                            super.onAdConsumed()
                            setNativeHomeAd(null)
                            // Goes back through the full gate. The field was just set to null, so
                            // a new request goes out only if the network, AdsHelper and the
                            // home-native switch still allow it, using the context captured at the
                            // first call.
                            loadNativeHome(context)
                        }

                        // Storing the ad lets getNativeHomeAd return it. Later loadNativeHome
                        // calls then skip until it is consumed or set to null.
                        override fun onNativeAdLoaded(ad: NativeAd?) {
                            setNativeHomeAd(ad)
                        }
                    })
            }
        }


        fun setBackInterstitialAd(ad: InterstitialAd?) {
            backInterstitialAd = ad
        }

        fun setFileInterstitialAd(ad: InterstitialAd?) {
            fileInterstitialAd = ad
        }

        fun setIntroInterstitialAd(ad: InterstitialAd?) {
            introInterstitialAd = ad
        }

        fun setItemInterstitialAd(ad: InterstitialAd?) {
            itemInterstitialAd = ad
        }

        fun setBackLoadTime(time: Long) {
            backLoadTime = time
        }

        fun setFileLoadTime(time: Long) {
            fileLoadTime = time
        }

        fun setIntroLoadTime(time: Long) {
            introLoadTime = time
        }

        fun setItemLoadTime(time: Long) {
            itemLoadTime = time
        }

        fun setMergeAdEnabled(enabled: Boolean) {
            mergeAdEnabled = enabled
        }

        /**
         * disableAppResume() runs at once, and refreshAds follows 15000 ms (15 s) later. The delayed call
         * always runs on the main thread, even when this is called from another thread. No
         * reference to the posted task is kept, so each call adds its own delayed refresh and none
         * can be cancelled here.
         */
        fun scheduleRefresh() {
            ResumeAdManager.getInstance().disableAppResume()
            // Example: two calls made 5 s apart both disable at once. The first posted refresh
            // re-enables app resume at 15 s, only 10 s after the second call, and the second
            // refresh runs again at 20 s.
            Handler(Looper.getMainLooper()).postDelayed({
                refreshAds()
            }, 15000)
        }

        fun setPlayAdEnabled(enabled: Boolean) {
            playAdEnabled = enabled
        }

        fun setBackAdEnabled(enabled: Boolean) {
            backAdEnabled = enabled
        }

        /**
         * Integer division truncates, so 5999 ms gives 5, not 6.
         */
        fun currentTimeSeconds(): Long {
            return System.currentTimeMillis() / 1000
        }

        fun setFileAdEnabled(enabled: Boolean) {
            fileAdEnabled = enabled
        }

        fun getBackInterstitialAd(): InterstitialAd? = backInterstitialAd

        fun setIntroAdEnabled(enabled: Boolean) {
            introAdEnabled = enabled
        }

        fun getFileInterstitialAd(): InterstitialAd? = fileInterstitialAd

        fun setItemAdEnabled(enabled: Boolean) {
            itemAdEnabled = enabled
        }

        fun getIntroInterstitialAd(): InterstitialAd? = introInterstitialAd

        fun setNativeHomeEnabled(enabled: Boolean) {
            nativeHomeEnabled = enabled
        }

        fun getItemInterstitialAd(): InterstitialAd? = itemInterstitialAd

        fun setSettingsAdEnabled(enabled: Boolean) {
            settingsAdEnabled = enabled
        }

        fun getBackLoadTime(): Long = backLoadTime

        fun setShareAdEnabled(enabled: Boolean) {
            shareAdEnabled = enabled
        }

        fun getFileLoadTime(): Long = fileLoadTime

        fun setRecordAdEnabled(enabled: Boolean) {
            recordAdEnabled = enabled
        }

        fun getIntroLoadTime(): Long = introLoadTime

        fun setHomeAdEnabled(enabled: Boolean) {
            homeAdEnabled = enabled
        }

        fun getItemLoadTime(): Long = itemLoadTime

        fun setLanguageAdEnabled(enabled: Boolean) {
            languageAdEnabled = enabled
        }

        /**
         * This returns only what a caller last stored through setNativeLanguage1Ad, or null,
         * because no load function here fills it; the same holds for the language-select and all
         * native ads.
         */
        fun getNativeLanguage1Ad(): NativeAd? = nativeLanguage1Ad

        fun setCutAdEnabled(enabled: Boolean) {
            cutAdEnabled = enabled
        }

        fun getNativeLanguageSelectAd(): NativeAd? = nativeLanguageSelectAd

        fun setDoneAdEnabled(enabled: Boolean) {
            doneAdEnabled = enabled
        }

        fun getNativeAllAd(): NativeAd? = nativeAllAd

        fun setTrimAdEnabled(enabled: Boolean) {
            trimAdEnabled = enabled
        }

        fun getNativeHomeAd(): NativeAd? = nativeHomeAd

        fun setSaveAdEnabled(enabled: Boolean) {
            saveAdEnabled = enabled
        }

        fun isResumeAdEnabled(): Boolean = resumeAdEnabled

        fun setExitAdEnabled(enabled: Boolean) {
            exitAdEnabled = enabled
        }

        fun isMergeAdEnabled(): Boolean = mergeAdEnabled

        fun setSplashAdEnabled(enabled: Boolean) {
            splashAdEnabled = enabled
        }

        fun isPlayAdEnabled(): Boolean = playAdEnabled

        fun setPreviewAdEnabled(enabled: Boolean) {
            previewAdEnabled = enabled
        }

        fun isBackAdEnabled(): Boolean = backAdEnabled

        fun setShareNativeEnabled(enabled: Boolean) {
            shareNativeEnabled = enabled
        }

        fun isFileAdEnabled(): Boolean = fileAdEnabled

        fun setSettingsNativeEnabled(enabled: Boolean) {
            settingsNativeEnabled = enabled
        }

        fun isIntroAdEnabled(): Boolean = introAdEnabled

        fun setLanguageSelectAdShown(shown: Boolean) {
            languageSelectAdShown = shown
        }

        fun isItemAdEnabled(): Boolean = itemAdEnabled

        fun setNativeLanguage1Ad(ad: NativeAd?) {
            nativeLanguage1Ad = ad
        }

        fun isNativeHomeEnabled(): Boolean = nativeHomeEnabled

        fun setNativeLanguageSelectAd(ad: NativeAd?) {
            nativeLanguageSelectAd = ad
        }

        fun isSettingsAdEnabled(): Boolean = settingsAdEnabled

        fun setNativeAllAd(ad: NativeAd?) {
            nativeAllAd = ad
        }

        fun isShareAdEnabled(): Boolean = shareAdEnabled

        /**
         * Setting null lets the next loadNativeHome call send a request again; a non-null value
         * makes it skip.
         */
        fun setNativeHomeAd(ad: NativeAd?) {
            nativeHomeAd = ad
        }

        fun isScheduleNativeEnabled(): Boolean = scheduleNativeEnabled

        fun setScheduleNativeEnabled(enabled: Boolean) {
            scheduleNativeEnabled = enabled
        }

        fun setSavedNativeEnabled(enabled: Boolean) {
            savedNativeEnabled = enabled
        }

        fun setScheduleRecordingNativeEnabled(enabled: Boolean) {
            scheduleRecordingNativeEnabled = enabled
        }

        /**
         * Requests the ads the home screen shows next: its item interstitial and native ad.
         */
        fun prepareIntroAds(context: Context) {
            // Each loader checks its own switch, so one request can be skipped while the other is
            // sent. The home native request is also skipped when a home ad is already cached.
            loadItemInterstitial(context)
            loadNativeHome(context)
        }
    }
}
