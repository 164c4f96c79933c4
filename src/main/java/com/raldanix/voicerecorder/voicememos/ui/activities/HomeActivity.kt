/*
 * Home screen with four tiles that open MainActivityYakin on tab 0 to 3 through the "index_tab"
 * extra. Each tile click records its tab in selectedTab, then checks permissions and either opens
 * the screen, shows the interstitial first, or hands off to PermissionDialog. The two permission
 * launchers, the settings alert and onActivityResult all end in the same launch through
 * mainLauncher, whose return callback reloads the native ads. After consent, onCreate starts the
 * home native, the shared native_all cache, the item interstitial and the banner. Back presses
 * alternate between a rate dialog and an exit dialog using a counter in shared preferences.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.nlbn.ads.util.AdHelper
import com.nlbn.ads.util.ResumeAdManager
import com.nlbn.ads.util.AdsHelper
import com.raldanix.voicerecorder.voicememos.R

import banner.BannerAds.BannerBuilder
import banner.BannerAds.BannerType

import base.BaseActivity

import callback.InterAdCallback
import callback.NativeAdCallback

import kb.RateDialog
import kb.RateResultListener
import kb.setOnSafeClickListener

import dialogs.PermissionDialog

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

import app.ads.AdManager
import app.ads.AppInitializer
import app.ads.AudioPrefs
import app.ads.hasAudioReadPermission
import app.ads.hasRecordAudioPermission
import app.ads.isNetworkConnected

class HomeActivity : BaseActivity() {
    companion object

    private lateinit var toolbar: View
    private lateinit var clRecord: ConstraintLayout
    private lateinit var clFile: ConstraintLayout
    private lateinit var clSchedule: ConstraintLayout
    private lateinit var clSetting: ConstraintLayout
    private lateinit var ivBack: ImageView
    private lateinit var rlNative: RelativeLayout
    private lateinit var nativeAds: FrameLayout
    private lateinit var tvTitle: TextView
    private lateinit var permissionDialog: PermissionDialog
    private lateinit var bannerLayout: FrameLayout
    private lateinit var shimmer: View
    private var rateDialog: RateDialog? = null
    /**
     * Each tile click sets this before any permission or ad step. Every later launch path reads
     * it, including the permission callbacks and onActivityResult, so the tab that was tapped is
     * the one that opens.
     */
    var selectedTab:Int=0
     /**
      * Registered as a property initializer so registration happens before the activity starts, as
      * the Activity Result API requires.
      */
     val mainLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // This runs on every return from MainActivityYakin, whatever the result code. Both native
        // ads are reloaded only when the AdsHelper check passes.
        if (AdsHelper.getInstance(this).canRequestAds()) {
            loadNativeAll()
            loadNativeHome()
        }
    }

    /**
     * Builds a new untitled dialog on every call. Cancelling it (back or outside touch) or the
     * cancel button shows the native ad again. The yes button hands off to okExitYakin, which
     * shows the ad, bumps the back counter and finishes.
     */
    private fun showExitDialog() {
        val dialog = Dialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_go_back, null, false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)


        // The width is 80% of the screen, for example 864 px on a 1080 px wide display. The
        // transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        val width = (resources.displayMetrics.widthPixels * 0.80).toInt()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        // The native ad stays hidden for as long as the dialog is on screen.
        nativeAds.visibility = View.GONE
        dialog.setOnCancelListener { nativeAds.visibility = View.VISIBLE }
        dialog.findViewById<Button>(R.id.bt_cancel).setOnClickListener {
            nativeAds.visibility = View.VISIBLE
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.bt_yes).setOnClickListener {
            okExitYakin(it)
        }
    }

    /**
     * Shared end point of the interstitial flow. It builds a fresh intent carrying selectedTab,
     * and launching through mainLauncher means the native ads reload on return.
     */
    private fun openMainScreen() {
        val intentMain = Intent(this, MainActivityYakin::class.java)
        intentMain.putExtra("index_tab", selectedTab)
        mainLauncher.launch(intentMain)
    }

    /**
     * The layout depends on AdHelper's full-ads mode. The view is inflated without a parent, so
     * the caller must add it to a container.
     */
    private fun createNativeAdView(): NativeAdView {
        val layoutId =
            if (AdHelper.getInstance().isFullAds()) R.layout.layout_native_small_full_ads else R.layout.ads_native_small
        return LayoutInflater.from(this).inflate(layoutId, null) as NativeAdView
    }

    /**
     * The resume flag chooses a collapsible bottom banner with the banner_collapse id; otherwise
     * the merge flag chooses an adaptive banner_all. Each builder takes its reload interval in
     * seconds from the "cb_fetch_interval" remote config value, for example 30 gives 30 for both
     * reload fields.
     */
    private fun loadBanner() {
        // The shimmer starts hidden. It stays visible only on the branches that actually hand a
        // banner request to AdHelper; every other branch hides it again.
        shimmer.visibility=View.GONE
        if (isNetworkConnected() && AdsHelper.getInstance(this@HomeActivity).canRequestAds()) {
            if (AdManager.isResumeAdEnabled()) {
                shimmer.visibility=View.VISIBLE
                if(AdManager.isPlayAdEnabled()){
                      val bannerBuilder = BannerBuilder()
                               .apply {
                                    adId = getString(R.string.banner_collapse)
                                    bannerType = BannerType.CollapsibleBottom
                                    reloadTimeInSeconds = FirebaseRemoteConfig.getInstance().getLong("cb_fetch_interval").toInt()
                                    autoReloadTimeInSeconds = reloadTimeInSeconds
                                }
                                // AdHelper gets the banner and shimmer views by id. The shimmer
                                // passed here is the same view as the shimmer field, so AdHelper
                                // can hide it once the banner arrives.
                                AdHelper.getInstance().loadBanner(
                                    this@HomeActivity,
                                    findViewById(R.id.banner),
                                    findViewById(R.id.shimmer),
                                    bannerBuilder
                                )
                }else
                {
                    shimmer.visibility= View.GONE
                }

            }
            else {
                shimmer.visibility=View.VISIBLE
                if (AdManager.isMergeAdEnabled()) {
                    val bannerBuilder = BannerBuilder()
                        .apply {
                            adId = getString(R.string.banner_all)
                            bannerType = BannerType.Adaptive
                            reloadTimeInSeconds = FirebaseRemoteConfig.getInstance().getLong("cb_fetch_interval").toInt()
                            autoReloadTimeInSeconds = reloadTimeInSeconds
                        }
                    AdHelper.getInstance().loadBanner(
                        this@HomeActivity,
                        findViewById(R.id.banner),
                        findViewById(R.id.shimmer),
                        bannerBuilder
                    )
                } else {
                    shimmer.visibility= View.GONE
                }
            }
        }else{
            shimmer.visibility= View.GONE
        }
    }

    /**
     * A request goes out only when no item interstitial is cached, so an ad that is already loaded
     * is kept rather than replaced.
     */
    private fun loadInterstitial() {
        if (AdManager.getItemInterstitialAd() == null) {
            AdManager.loadItemInterstitial(this@HomeActivity)
        }
    }

    /**
     * Both timestamps are seconds from AdManager.currentTimeSeconds. For example, with an intro
     * time of 100 and now equal to 110, the gap of 10 is under 15, so the screen opens directly.
     */
    private fun showInterstitialThenOpen() {
        val now = AdManager.currentTimeSeconds()
        // No interstitial while either 15 second cooldown is still running.
        if (now - AdManager.getIntroLoadTime() < 15 ||
            now - AdManager.getItemLoadTime() < 15
        ) {
            openMainScreen()
            return
        }

        // Without consent, network or the item flag, navigation goes ahead with no ad.
        if (!AdsHelper.getInstance(this).canRequestAds() || !isNetworkConnected() || !AdManager.isItemAdEnabled()) {
            openMainScreen()
            return
        }

        // The cached item ad is passed as stored. The screen opens only from onAdFinished, so this
        // path navigates only when AdHelper calls that back.
        AdHelper.getInstance().showInterstitial(
            this,
            AdManager.getItemInterstitialAd(),
            object : InterAdCallback() {
                override fun onAdShown() {
                    super.onAdShown()
                    // Stamping the intro and back times to now starts the intro cooldown. An ad
                    // shown at 500 followed by a tap at 510 gives a gap of 10, so that tap opens
                    // the screen with no ad. The item load time is not touched here.
                    AdManager.setIntroLoadTime(AdManager.currentTimeSeconds())
                    AdManager.setBackLoadTime(AdManager.currentTimeSeconds())
                    AdManager.scheduleRefresh()
                }

                override fun onAdFinished() {
                    super.onAdFinished()
                    // Opening comes first, then a new item interstitial is requested to replace
                    // the one just used.
                    openMainScreen()
                    AdManager.loadItemInterstitial(this@HomeActivity)
                }
            }
        )
    }

    /**
     * Preloads the shared native_all ad into AdManager. This activity only stores it and never
     * displays it.
     */
    private fun loadNativeAll() {
        if (!isNetworkConnected() || !AdsHelper.getInstance(this).canRequestAds()) return
        // This skips the request when a native_all ad is already cached or when none of the flags
        // for the screens that use it is on.
        if (AdManager.getNativeAllAd() != null ||
            !(AdManager.isCutAdEnabled() || AdManager.isSettingsNativeEnabled() ||
                    AdManager.isPreviewAdEnabled() || AdManager.isSaveAdEnabled() ||
                    AdManager.isShareNativeEnabled())
        ) return
        AdHelper.getInstance().loadNativeAd(
            this,
            getString(R.string.native_all),
            object : NativeAdCallback() {
                override fun onAdFailedToLoad() {
                    // Failure and impression both clear the cached native_all ad. After it is
                    // shown, the next loadNativeAll call requests a new one instead of reusing it.
                    super.onAdFailedToLoad(); AdManager.setNativeAllAd(null)
                }

                override fun onAdImpression() {
                    super.onAdImpression(); AdManager.setNativeAllAd(null)
                }

                override fun onNativeAdLoaded(ad: NativeAd) {
                    // Stores the ad in AdManager. It stays there until an impression or a later
                    // failure clears it.
                    AdManager.setNativeAllAd(ad)
                }
            }
        )
    }

    /**
     * When any gate fails, the container is emptied but its visibility is left unchanged. A cached
     * native_home ad from AdManager is shown first and is not cleared here. Otherwise a new ad is
     * requested, and on success it is rendered without being stored.
     */
    private fun loadNativeHome() {
        if (!isNetworkConnected() || !AdsHelper.getInstance(this).canRequestAds() || !AdManager.isNativeHomeEnabled()) {
            nativeAds.removeAllViews(); return
        }
        nativeAds.visibility = View.VISIBLE
        val cachedAd = AdManager.getNativeHomeAd()
        if (cachedAd != null) {
            val adViewLarge = createNativeAdView()
            nativeAds.removeAllViews(); nativeAds.addView(adViewLarge)
            AdHelper.getInstance().populateNativeAd(cachedAd, adViewLarge); return
        }
        AdHelper.getInstance().loadNativeAd(
            this,
            getString(R.string.native_home),
            object : NativeAdCallback() {
                override fun onAdFailedToLoad() {
                    // Failure empties the container and clears any cached home ad.
                    nativeAds.removeAllViews(); AdManager.setNativeHomeAd(null)
                }

                override fun onNativeAdLoaded(ad: NativeAd) {
                    val adViewLarge = createNativeAdView()
                    nativeAds.removeAllViews(); nativeAds.addView(adViewLarge)
                    AdHelper.getInstance().populateNativeAd(ad, adViewLarge)
                }
            }
        )
    }

    /**
     * These codes are passed to startActivityForResult in showPermissionRationale.
     * onActivityResult matches them to know which permission to re-check after the user returns
     * from settings.
     */
    private val storageRequestCode = 10
    private val audioRequestCode = 11

    private fun requestRecordAudio() {
        audioPermissionLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
    }

    /**
     * On API 33 and above READ_MEDIA_AUDIO is requested; below it, WRITE_EXTERNAL_STORAGE. Both
     * results go to mediaPermissionLauncher.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) mediaPermissionLauncher.launch(
            arrayOf(
                Manifest.permission.READ_MEDIA_AUDIO
            )
        )
        else mediaPermissionLauncher.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * Both API branches follow the same rule. On grant, if the permission dialog is hidden and
     * recording is still denied, the dialog shows its recording rationale next. In every other
     * granted case the dialog is dismissed and the selected tab opens. A denial leads to the
     * settings alert with storageRequestCode.
     */
    private val mediaPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { it ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The map lookup returns null for a missing key, so comparing with true counts an
                // absent result as a denial.
                val readAudioGranted = it[Manifest.permission.READ_MEDIA_AUDIO] == true
                if (readAudioGranted) {
                    if (!permissionDialog.isShowing()) {
                        if (!hasRecordAudioPermission()) {
                            permissionDialog.showRationale()
                        } else {
                            permissionDialog.dismiss()
                            val intentMain = Intent(this, MainActivityYakin::class.java)
                            intentMain.putExtra("index_tab", selectedTab)
                            mainLauncher.launch(intentMain)
                        }
                    } else {
                        // While the dialog is showing, the screen opens here without checking the
                        // recording permission.
                        permissionDialog.dismiss()
                        val intentMain = Intent(this, MainActivityYakin::class.java)
                        intentMain.putExtra("index_tab", selectedTab)
                        mainLauncher.launch(intentMain)
                    }
                } else showPermissionRationale(storageRequestCode)
            } else {
                // Same flow as the branch above, keyed on the legacy storage permission.
                val writeGranted = it[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true
                if (writeGranted) {
                    if (!permissionDialog.isShowing()) {
                        if (!hasRecordAudioPermission()) {
                            permissionDialog.showRationale()
                        } else {
                            permissionDialog.dismiss()
                            val intentMain = Intent(this, MainActivityYakin::class.java)
                            intentMain.putExtra("index_tab", selectedTab)
                            mainLauncher.launch(intentMain)
                        }
                    } else {
                        permissionDialog.dismiss()
                        val intentMain = Intent(this, MainActivityYakin::class.java)
                        intentMain.putExtra("index_tab", selectedTab)
                        mainLauncher.launch(intentMain)
                    }
                } else showPermissionRationale(storageRequestCode)
            }
        }
    private val audioPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // A grant dismisses the dialog and opens the selected tab. A denial sends the user to
            // the settings alert under audioRequestCode.
            val audioGranted = it[Manifest.permission.RECORD_AUDIO] == true
            if (audioGranted) {
                permissionDialog.dismiss()
                val intentMain = Intent(this, MainActivityYakin::class.java)
                intentMain.putExtra("index_tab", selectedTab)
                mainLauncher.launch(intentMain)
            } else showPermissionRationale(audioRequestCode)
        }

    /**
     * The alert cannot be cancelled, and its only button opens this app's details page in Settings
     * through a package URI. The request code comes back in onActivityResult, and the permission
     * dialog is switched to its settings state at the same time.
     */
    private fun showPermissionRationale(requestCode: Int) {
        val alertDialog = AlertDialog.Builder(this, R.style.MyDialogTheme).create()
        alertDialog.setCancelable(false)
        alertDialog.setTitle(getString(R.string.string_permission))
        alertDialog.setMessage(getString(R.string.txt_string_you_need))
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.txt_go_to_setting)) { _, _ ->
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, requestCode)
            alertDialog.dismiss()
            permissionDialog.showSettings()
        }
        alertDialog.show()
    }

    /**
     * Increments NUMBER_BACK before finishing. Starting from 2 it stores 3, so the first back
     * press of the next session is odd and shows the rate dialog.
     */
    fun okExitYakin(view: View?) {
        nativeAds.visibility = View.VISIBLE
        val sharedPreferences = getSharedPreferences("PREF_NAME", MODE_PRIVATE)
        val numberBack = sharedPreferences.getInt("NUMBER_BACK", 1)
        val edit = sharedPreferences.edit()
        edit.putInt("NUMBER_BACK", numberBack + 1)
        edit.apply()
        finish()
    }

    /**
     * The settings screen returns no grant result, so the real permission state is checked again
     * here. In the audio case nothing happens if recording is still denied. The storage case
     * repeats the branching of mediaPermissionLauncher.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == audioRequestCode) {
            if (hasRecordAudioPermission()) {
                permissionDialog.dismiss()
                val intentMain = Intent(this, MainActivityYakin::class.java)
                intentMain.putExtra("index_tab", selectedTab)
                mainLauncher.launch(intentMain)
            }

        } else if (requestCode == storageRequestCode) if (hasAudioReadPermission()) {
            if (!permissionDialog.isShowing()) {
                if (!hasRecordAudioPermission()) {
                    permissionDialog.showRationale()
                } else {
                    permissionDialog.dismiss()
                    val intentMain = Intent(this, MainActivityYakin::class.java)
                    intentMain.putExtra("index_tab", selectedTab)
                    mainLauncher.launch(intentMain)
                }
            } else {
                permissionDialog.dismiss()
                val intentMain = Intent(this, MainActivityYakin::class.java)
                intentMain.putExtra("index_tab", selectedTab)
                mainLauncher.launch(intentMain)
            }
        }
    }

    /**
     * NUMBER_BACK defaults to 1. The first press sees 1, which is odd, so it shows the rate dialog
     * and stores 2. The next press sees 2 and shows the exit dialog. If that dialog is cancelled
     * the value stays 2 and the exit dialog appears again; choosing yes stores 3. Premium users
     * always get the exit dialog.
     */
    override fun onBackPressed() {
        val sharedPreferences = getSharedPreferences("PREF_NAME", MODE_PRIVATE)
        val numberBack = sharedPreferences.getInt("NUMBER_BACK", 1)
        if (!AudioPrefs.isPremium(this)) {
            // Every other back press shows the rate dialog instead of the exit dialog.
            if (numberBack % 2 == 1) {
                val edit = sharedPreferences.edit()
                edit.putInt("NUMBER_BACK", numberBack + 1)
                edit.apply()
                // The reviewed flag is reset before every showing, so each rate prompt starts in
                // the same state.
                rateDialog?.setReviewed(false)
                rateDialog?.show(
                    supportFragmentManager, "SaveVoiceActivity"
                )
            } else {
                showExitDialog()
            }
        } else {
            showExitDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // App-wide initialization runs before the layout is set and before any ad or view call in
        // this method.
        AppInitializer.initialize(baseContext)
        setContentView(R.layout.activity_home_yakin)
        // The rate dialog is built once and reused by onBackPressed. Its dismiss callback brings
        // back the native ad and finishes only when notReviewed is true.
        rateDialog =
            RateDialog(this, object : RateResultListener {
                override fun onRateResult(notReviewed: Boolean) {
                    nativeAds.visibility = View.VISIBLE
                    if (notReviewed) finish()
                }
            }, {
                // This second callback hides the native ad container. RateDialog decides when it
                // runs.
                nativeAds.visibility = View.GONE
            })
        // This flag must be set for the status and navigation bar colors below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(R.color.color_FFA563)
        window.navigationBarColor = resources.getColor(R.color.color_FFA563)
        toolbar = findViewById(R.id.toolbar)
        clRecord = findViewById(R.id.clRecord)
        clFile = findViewById(R.id.clFile)
        clSchedule = findViewById(R.id.clSchedule)
        clSetting = findViewById(R.id.clSetting)
        rlNative = findViewById(R.id.rl_native)
        nativeAds = findViewById(R.id.native_ads)
        ivBack = toolbar.findViewById(R.id.ivBack)
        bannerLayout = findViewById(R.id.banner)
        shimmer = findViewById(R.id.shimmer)
        tvTitle = findViewById(R.id.tvTitle)
        val fontRokkitt = ResourcesCompat.getFont(this, R.font.font_rokkitt)
        tvTitle.typeface = fontRokkitt
        ivBack.visibility = View.GONE
        // PermissionDialog takes five callbacks by position. The first hides the native ad and
        // turns off resume ads for this activity. The next two request storage and recording. The
        // fourth does nothing. The fifth shows the ad again and switches the dialog to its
        // settings state.
        permissionDialog = PermissionDialog(this, {
            nativeAds.visibility = View.GONE
            ResumeAdManager.getInstance().disableForActivity(
                HomeActivity::class.java
            )
        }, {
            requestStoragePermission()
        }, {
            requestRecordAudio()
        }, {
        }, {
            nativeAds.visibility = View.VISIBLE
            permissionDialog.showSettings()
        })

        // The file and settings tiles reuse this one intent. Each putExtra call overwrites
        // "index_tab" before launching.
        val mainIntent = Intent(this@HomeActivity, MainActivityYakin::class.java)
        val adConfiguration = AdsHelper.getInstance(this)
        // Consent is gathered only once. Ad loading waits for the runAfterConsent callback.
        if (!adConfiguration.isConsentGathered()) {
            adConfiguration.gatherConsent()
        }
        // Hidden until loadNativeHome passes its gates and shows the container.
        nativeAds.visibility = View.GONE
        adConfiguration.runAfterConsent(this@HomeActivity) {
            // Load all ads concurrently and wait for every one of them.
            lifecycleScope.launch {
                awaitAll(
                    async { loadNativeHome() },
                    async { loadNativeAll() },
                    async { loadInterstitial() },
                    async { loadBanner() },
                )
            }
        }

        // Recording needs both the read and record permissions. When either is missing, the dialog
        // opens in non-file mode.
        clRecord.setOnSafeClickListener {
            selectedTab=0
            if (hasAudioReadPermission() && hasRecordAudioPermission()) {
                    showInterstitialThenOpen()
            } else {
                permissionDialog.setFileRequest(false)
                permissionDialog.show()
            }
        }
        // The file tile needs only read permission and opens directly, with no interstitial.
        clFile.setOnSafeClickListener {
            selectedTab=1
            if (!(hasAudioReadPermission())) {
                permissionDialog.setFileRequest(true)
                permissionDialog.show()
            } else {
                mainIntent.putExtra("index_tab", selectedTab)
                mainLauncher.launch(mainIntent)
            }

        }
        clSchedule.setOnSafeClickListener {
            selectedTab=2
            // The schedule tile checks only the record permission. When it is missing, the dialog
            // opens in file mode; when granted, the screen opens through the interstitial flow.
            if ((!(hasRecordAudioPermission()))) {
                permissionDialog.setFileRequest(true)
                permissionDialog.show()
            } else {
                    showInterstitialThenOpen()
            }
        }
        // Settings needs no permission and shows no interstitial.
        clSetting.setOnSafeClickListener {
            selectedTab=3
            mainIntent.putExtra("index_tab", selectedTab)
            mainLauncher.launch(mainIntent)
        }
    }
}
