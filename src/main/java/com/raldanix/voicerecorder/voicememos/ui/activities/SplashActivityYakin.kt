/*
 * Acts as the launch screen and finishes at once when there is no network. When started with a
 * data URI, it reads the audio's title and duration, copies the content into the cache directory,
 * and builds a Recording from it. Once the update check and consent allow, it either shows a
 * splash interstitial or opens ViewFileActivityYakinIOn with that recording. Without a URI it
 * always loads the interstitial, whose next action opens LanguageStartActivityYakin. The
 * adCallback field is set in onCreate and is later read both by the AdLoadListener callbacks and
 * by onResume, and the two native language ads are preloaded into AdManager behind the consent
 * step.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdLoadListener
import app.ads.AdManager
import app.ads.AudioPrefs
import app.ads.InAppUpdateManager
import app.ads.LocaleHelper
import app.ads.isNetworkConnected
import callback.InterAdCallback
import callback.NativeAdCallback
import app.recording.Recording
import app.utils.Constants
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.nlbn.ads.util.AdHelper
import com.nlbn.ads.util.AdsHelper
import com.raldanix.voicerecorder.voicememos.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class SplashActivityYakin : AppCompatActivity() {
    private lateinit var inAppUpdate: InAppUpdateManager
    /**
     * Assigned in both URI branches of onCreate and read by the nested listeners through
     * activity.adCallback, so the interstitial's next action always matches the branch that
     * created the listener.
     */
    private var adCallback: InterAdCallback? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper.applyLocale(baseContext)
        setContentView(R.layout.activity_splash_yakin)
        AudioPrefs.setup(this)
        // Read once from the currently active remote config values; a thrown lookup yields false.
        // Only the URI branch uses it.
        val interSplash = getRemoteBoolean("remote_config_inter_splash")
        AdManager.setLanguageSelectAdShown(false)
        val uri = intent.data
        // Without a network none of the consent, ad or update setup below runs, so inAppUpdate
        // stays uninitialized; onResume and onDestroy guard with isInitialized for that reason.
        if (!isNetworkConnected()) {
            finish()
        } else if (uri != null) {
            val metaRetriever = MediaMetadataRetriever()
            metaRetriever.setDataSource(this, intent.data)
            metaRetriever.setDataSource(this, intent.data)
            var fileName = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
            // The duration is a string of milliseconds; a missing value becomes "0", so the toLong
            // calls below give 0.
            var duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)
            metaRetriever.release()
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val params = Bundle()
            firebaseAnalytics.logEvent("open_other_file", params)
            var recording: Recording
            // The recording points at the cache copy when copying succeeds; if copying throws, the
            // catch falls back to the URI's own path. In both cases a missing title is replaced by
            // the last path segment, e.g. ".../cache/song.mp3" gives "song.mp3".
            try {
                val file = copyUriToCache(this, uri)
                recording = if (fileName == null) {
                    fileName = getFileName(file.path)
                    Recording(-1, fileName, cleanRawPath(file.path), duration.toLong(), 1654329624624L, 0)
                } else {
                    Recording(-1, fileName, cleanRawPath(file.path), duration.toLong(), 1654329624624L, 0)
                }
            } catch (e: Exception) {
                if (fileName == null) {
                    fileName = getFileName(uri.path.toString())
                    // cleanRawPath turns a path like "/document/raw:/storage/emulated/0/a.m4a"
                    // into "/storage/emulated/0/a.m4a".
                    recording = Recording(-1, fileName, cleanRawPath(uri.path.toString()), duration.toLong(), 1654329624624L, 0)
                } else {
                    recording = Recording(-1, fileName, cleanRawPath(uri.path.toString()), duration.toLong(), 1654329624624L, 0)
                }
            }
            // When the interstitial flow ends, this marks the app as launched, opens the viewer
            // with the recording built above, and finishes the splash so Back does not return to
            // it.
            adCallback = object : InterAdCallback() {
                override fun onNextAction() {
                    super.onNextAction()
                    val intent = ViewFileActivityYakinIOn.createIntent(this@SplashActivityYakin, recording)
                    AudioPrefs.markLaunched(this@SplashActivityYakin)
                    startActivity(intent)
                    finish()
                }
            }
            val ads = AdsHelper.getInstance(this)
            // Consent is requested only when it has not yet been gathered; the native preload is
            // handed to runAfterConsent rather than called directly.
            if (!ads.isConsentGathered()) {
                ads.gatherConsent()
            }
            ads.runAfterConsent(this) { onPreloadWithUri() }
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // The update manager receives the listener whose onComplete drives the next step and
            // whose onCancelled closes the splash; force_update is read from the already active
            // config.
            inAppUpdate = InAppUpdateManager(
                this,
                remoteConfig.getBoolean("force_update"),
                SplashAdCallbackWithInter(ads, this, interSplash, recording)
            )
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            adCallback = object : InterAdCallback() {
                override fun onNextAction() {
                    super.onNextAction()
                    navigateToLanguage()
                }
            }
            val ads = AdsHelper.getInstance(this)
            if (!ads.isConsentGathered()) {
                ads.gatherConsent()
            }
            ads.runAfterConsent(this) {
                onPreload()
            }
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            inAppUpdate = InAppUpdateManager(
                this,
                remoteConfig.getBoolean("force_update"),
                SplashAdCallbackNoInter(ads, this)
            )
        }
    }

    /**
     * Listener for the URI path. After completion and consent, it either loads the splash
     * interstitial with the activity's adCallback or, when interSplashEnabled is false, runs the
     * same viewer steps directly without an ad.
     */
    class SplashAdCallbackWithInter(
        private val ads: AdsHelper,
        private val activity: SplashActivityYakin,
        private val interSplashEnabled: Boolean,
        private val recording: Recording
    ) : AdLoadListener {
        override fun onComplete() {
            ads.runAfterConsent(activity) {
                showSplashOrNavigate(interSplashEnabled, activity, recording)
            }
        }

        override fun onCancelled() {
            activity.finish()
        }

        private fun showSplashOrNavigate(interSplashEnabled: Boolean, activity: SplashActivityYakin, recording: Recording) {
            if (interSplashEnabled) {
                // The interstitial is passed activity.adCallback, so its next action is the viewer
                // launch set up in onCreate.
                AdHelper.getInstance().loadSplashInterstitial(
                    activity,
                    activity.resources.getString(R.string.inter_splash),
                    3000,
                    activity.adCallback
                )
            } else {
                val intent = ViewFileActivityYakinIOn.createIntent(activity, recording)
                AudioPrefs.markLaunched(activity)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }

    /**
     * Listener for launches without a URI. It refreshes remote config and then always loads the
     * splash interstitial, whose adCallback opens the language screen.
     */
    class SplashAdCallbackNoInter(
        private val ads: AdsHelper,
        private val activity: SplashActivityYakin
    ) : AdLoadListener {
        override fun onComplete() {
            ads.runAfterConsent(activity) {
                showInterSplashAd()
            }
        }

        override fun onCancelled() {
            activity.finish()
        }

        private fun showInterSplashAd() {
            // The fetch is asynchronous, so the AdManager flags it sets may arrive after the
            // interstitial request below has already started.
            activity.fetchRemoteConfig()
            AdHelper.getInstance().loadSplashInterstitial(
                activity,
                activity.resources.getString(R.string.inter_splash),
                3000,
                activity.adCallback
            )
        }
    }

    private fun navigateToLanguage() {
        val intent = Intent(this, LanguageStartActivityYakin::class.java)
        startActivity(intent)
        // Finishing removes the splash from the back stack.
        finish()
    }

    /**
     * Keeps a loaded native ad in AdManager for later screens. Failures are ignored, which leaves
     * the slot null, so preloadNativeLanguage1 will request it again.
     */
    class NativeLanguage1Callback : NativeAdCallback() {
        override fun onAdFailedToLoad() {}

        override fun onNativeAdLoaded(nativeAd: NativeAd) {
            AdManager.setNativeLanguage1Ad(nativeAd)
        }
    }

    class NativeLanguageSelectCallback : NativeAdCallback() {
        override fun onAdFailedToLoad() {}

        override fun onNativeAdLoaded(nativeAd: NativeAd) {
            AdManager.setNativeLanguageSelectAd(nativeAd)
        }
    }

    /**
     * Strips the "/document/raw:" marker that some document URIs put before a real file path.
     */
    private fun cleanRawPath(path: String): String {
        return path.replace("/document/raw:", "").trim()
    }

    /**
     * Maps the resolver's MIME type to an extension, e.g. "audio/mpeg" to "mp3"; yields null when
     * the type is unknown.
     */
    private fun getExtension(context: Context, uri: Uri): String? {
        val resolver = context.contentResolver
        val mimeType = resolver.getType(uri)
        val singleton = MimeTypeMap.getSingleton()
        return singleton.getExtensionFromMimeType(mimeType)
    }

    /**
     * For a path without "/", lastIndexOf gives -1, so the whole string is returned; "/a/b.wav"
     * gives "b.wav".
     */
    private fun getFileName(path: String): String {
        return try {
            val index = path.lastIndexOf("/")
            path.substring(index + 1)
        } catch (e: Exception) {
            "unknown"
        }
    }

    private fun getRemoteBoolean(key: String): Boolean {
        return try {
            FirebaseRemoteConfig.getInstance().getBoolean(key)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Sets the minimum fetch interval and the XML defaults, then fetches and activates. Because
     * the listener is registered with this activity, it stays tied to the activity's lifecycle.
     */
    private fun fetchRemoteConfig() {
        val fetchInterval = Constants.remoteConfigFetchInterval
        Log.e("TAG", "initRemoteConfig: $fetchInterval")
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(fetchInterval)
            .build()
        remoteConfig.setConfigSettingsAsync(settings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate()
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task: Task<Boolean> ->
            applyRemoteConfig(remoteConfig, task)
        }
    }

    /**
     * Each remote key feeds exactly one AdManager setter, and the key and setter names differ, so
     * change them as pairs. On a failed task nothing changes and AdManager keeps its earlier
     * values.
     */
    private fun applyRemoteConfig(remoteConfig: FirebaseRemoteConfig, task: Task<*>) {
        if (task.isSuccessful) {
            AdManager.setHomeAdEnabled(remoteConfig.getBoolean("is_load_native_language1"))
            AdManager.setCutAdEnabled(remoteConfig.getBoolean("is_load_native_language_setting"))
            AdManager.setLanguageAdEnabled(remoteConfig.getBoolean("is_load_native_language_select"))
            AdManager.setExitAdEnabled(remoteConfig.getBoolean("is_load_native_intro1"))
            AdManager.setSplashAdEnabled(remoteConfig.getBoolean("is_load_native_intro2"))
            AdManager.setPreviewAdEnabled(remoteConfig.getBoolean("is_load_native_intro3"))
            AdManager.setNativeHomeEnabled(remoteConfig.getBoolean("is_load_native_home"))
            AdManager.setPlayAdEnabled(remoteConfig.getBoolean("is_load_banner_collapse"))
            AdManager.setItemAdEnabled(remoteConfig.getBoolean("is_load_inter_item"))
            AdManager.setBackAdEnabled(remoteConfig.getBoolean("is_load_inter_back_file"))
            AdManager.setFileAdEnabled(remoteConfig.getBoolean("is_load_inter_file"))
            AdManager.setIntroAdEnabled(remoteConfig.getBoolean("is_load_inter_intro"))
            AdManager.setDoneAdEnabled(remoteConfig.getBoolean("is_load_native_per"))
            AdManager.setScheduleNativeEnabled(remoteConfig.getBoolean("is_load_native_schedule"))
            AdManager.setSavedNativeEnabled(remoteConfig.getBoolean("is_load_native_saved"))
            AdManager.setTrimAdEnabled(remoteConfig.getBoolean("is_load_native_permission_inapp"))
            AdManager.setMergeAdEnabled(remoteConfig.getBoolean("is_load_banner"))
            AdManager.setResumeAdEnabled(remoteConfig.getBoolean("switch_bannerCollapse_bannerDefaulse"))
            AdManager.setSettingsNativeEnabled(remoteConfig.getBoolean("is_load_native_view_audio"))
            AdManager.setScheduleRecordingNativeEnabled(remoteConfig.getBoolean("is_load_native_schedule_recording"))
            AdManager.setSaveAdEnabled(remoteConfig.getBoolean("is_load_native_processing"))
            AdManager.setShareNativeEnabled(remoteConfig.getBoolean("is_load_native_successful"))
        }
    }

    private fun onPreload() {
        preloadNativeLanguage1()
        preloadNativeLanguageSelect()
        Log.d("dncLang", "onCreate: preload native language")
    }

    /**
     * Same requests as onPreload; only the log message differs.
     */
    private fun onPreloadWithUri() {
        preloadNativeLanguage1()
        preloadNativeLanguageSelect()
        Log.d("dncLang", "onCreate: preload native language uri != null")
    }

    /**
     * Skips the request when an ad is already cached or the network is down; unlike the select
     * preload, it also requires canRequestAds.
     */
    private fun preloadNativeLanguage1() {
        if (AdManager.getNativeLanguage1Ad() == null && isNetworkConnected()) {
            val ads = AdsHelper.getInstance(this@SplashActivityYakin)
            if (ads.canRequestAds()) {
                AdHelper.getInstance().loadNativeAd(
                    this@SplashActivityYakin,
                    getString(R.string.native_language_1),
                    NativeLanguage1Callback()
                )
            }
        }
    }

    private fun preloadNativeLanguageSelect() {
        // Unlike preloadNativeLanguage1, this request has no extra AdsHelper check.
        if (AdManager.getNativeLanguageSelectAd() == null && isNetworkConnected()) {
            AdHelper.getInstance().loadNativeAd(this, getString(R.string.native_language_select), NativeLanguageSelectCallback())
        }
    }

    @Throws(IOException::class)
    fun copyUriToCache(context: Context, contentUri: Uri): File {
        var fileName: String
        try {
            fileName = File(getDataPath(contentUri)).name
        } catch (e: Exception) {
            // The !! throws when the MIME type has no known extension. Since this sits outside the
            // inner try, the exception leaves copyUriToCache, and onCreate falls back to the URI
            // path.
            val ext = getExtension(context, contentUri)!!
            // Without a data path, the name comes from the last URI segment minus its trailing "_" part
            fileName = try {
                val path = contentUri.toString()
                val lastSegment = path.split("/").last()
                Log.e("fileNameEx", lastSegment)
                val fileNameWithExtension = URLDecoder.decode(lastSegment, StandardCharsets.UTF_8.toString())
                // Example: the decoded segment "my_clip_1234" splits into three parts; all but the
                // last are rejoined with "_" to give "my_clip", then ".mp3" is appended. A segment
                // without "_" is kept whole.
                val parts = fileNameWithExtension.split("_")
                var nameWithoutExt = fileNameWithExtension
                if (parts.size > 1) {
                    nameWithoutExt = ""
                    for (i in 0 until parts.size - 1) {
                        nameWithoutExt += parts[i]
                        if (i < parts.size - 2) {
                            nameWithoutExt += "_"
                        }
                    }
                }
                "$nameWithoutExt.$ext"
            } catch (ex: Exception) {
                ext
            }
        }

        // File(fileName).name drops any directories, so the copy always lands directly in
        // cacheDir. An existing file of that name is reused, and FileOutputStream truncates it.
        val cache = File(this.cacheDir, File(fileName).name)
        Log.e("xxx", cache.toString())
        cache.createNewFile()
        try {
            val outputStream = FileOutputStream(cache)
            val inputStream = context.contentResolver.openInputStream(contentUri)
            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at end of stream, which ends the loop.
            while (inputStream!!.read(buf).also { len = it } > 0) {
                outputStream.write(buf, 0, len)
            }
            outputStream.flush()
            outputStream.close()
            inputStream.close()
        } catch (e: Exception) {
            // The exception is rethrown after logging so onCreate's catch can switch to the URI
            // path.
            e.printStackTrace()
            throw e
        }
        return cache
    }

    fun applyImmersive(window: Window?) {
        if (window != null) {
            val decorView = window.decorView
            fullScreenImmersive(decorView)
        }
    }

    /**
     * Reads the DATA column of the content URI and returns the string "null" when the resolver
     * gives no cursor. getColumnIndexOrThrow throws when the column is absent, which
     * copyUriToCache catches.
     */
    fun getDataPath(contentUri: Uri?): String {
        var result = "null"
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(contentUri!!, proj, null, null, null)
            ?: return result
        try {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            result = cursor.getString(columnIndex)
        } finally {
            cursor.close()
        }
        return result
    }

    fun fullScreenImmersive(view: View) {
        // Hides both system bars and lays content out behind them; with IMMERSIVE_STICKY, a swipe
        // shows the bars only temporarily.
        val uiOptions =
            (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        view.systemUiVisibility = uiOptions
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the update manager so it can react to the update flow it started.
        inAppUpdate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        if (::inAppUpdate.isInitialized) {
            inAppUpdate.checkUpdateStatus()
        }
        // Runs on every return to the foreground, offering the interstitial loader the same
        // adCallback so that a pending splash interstitial can still lead to the branch's next
        // screen.
        AdHelper.getInstance().showPendingSplashInterstitial(this, adCallback, 1000)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Reapplied whenever the window regains focus, since showing the system bars can clear
            // the immersive flags.
            applyImmersive(this.window)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::inAppUpdate.isInitialized) {
            inAppUpdate.unregisterInstallListener()
        }
        // Cancelled on both stop and destroy so no splash interstitial is left pending for a
        // screen that is gone.
        AdHelper.getInstance().cancelSplashInterstitial()
    }

    override fun onStop() {
        super.onStop()
        AdHelper.getInstance().cancelSplashInterstitial()
    }
}
