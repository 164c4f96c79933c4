/*
 * Walks the user through granting audio recording and storage or media-audio access before the
 * home screen opens, and shows a native ad below the switches. onCreate binds the views and asks
 * for each permission when its switch is tapped. onRequestPermissionsResult, onActivityResult and
 * onResume each re-read the grants to redraw the switches and the continue button. Denied answers
 * lead to a dialog that opens the app's settings page. The ad container is hidden while a system
 * permission prompt is up and restored afterwards, or removed when ads may not be requested.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.app.ActivityCompat
import app.ads.AdManager
import app.ads.AudioPrefs
import app.ads.isNetworkConnected
import base.BaseActivity
import callback.NativeAdCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.nlbn.ads.util.AdsHelper
import com.nlbn.ads.util.AdsLoader
import com.nlbn.ads.util.ResumeAdManager
import com.raldanix.voicerecorder.voicememos.R
import kb.setOnClick
import helpers.ViewHelper

class PermissionActivity : BaseActivity() {
    private lateinit var btnGo: AppCompatButton
    private lateinit var btnAllowStorage: AppCompatImageButton
    private lateinit var btnAllowAudio: AppCompatImageButton
    private lateinit var tvContinue: TextView
    /**
     * Holds the native ad; both ad helpers and every permission flow change its contents or
     * visibility.
     */
    private lateinit var frAds: RelativeLayout

    /**
     * The helpers here have no instance of their own, so each takes the activity and reaches its
     * lateinit views through it.
     */
    companion object{
        /**
         * The two codes differ so that onRequestPermissionsResult can tell which switch started
         * the request.
         */
        private const val REQUEST_CODE_STORAGE = 0
         val requestCodeStorage: Int
            get() = REQUEST_CODE_STORAGE

        private const val REQUEST_CODE_AUDIO = 1
        val requestCodeAudio: Int
            get() = REQUEST_CODE_AUDIO

        /**
         * INVISIBLE keeps the ad's space in the layout while a prompt or dialog is up, so the
         * switches don't shift. GONE removes that space when any ad condition fails, such as
         * having no network.
         */
        private fun updateAdsVisibility(activity: PermissionActivity, visible: Boolean) {
            if (!visible) {
                activity.frAds.visibility = View.INVISIBLE
            } else if (AdManager.isSplashAdEnabled() && activity.isNetworkConnected()
                && AdsLoader.getInstance().isAdsEnabled()
                && AdsHelper.getInstance(activity).canRequestAds()
            ) {
                activity.frAds.visibility = View.VISIBLE
            } else {
                activity.frAds.visibility = View.GONE
            }
        }
        /**
         * If ads may not be requested, the container is emptied and hidden and nothing is loaded.
         */
        private fun loadNativeAd(activity: PermissionActivity,) {
            if (!AdsHelper.getInstance(activity).canRequestAds() || !activity.isNetworkConnected()
                || !AdManager.isSplashAdEnabled()
                || !AdsLoader.getInstance().isAdsEnabled()
            ) {
                activity.frAds.removeAllViews()
                ViewHelper.hide(activity.frAds)
                return
            }

            AdsLoader.getInstance().loadNativeAd(activity, activity.getString(R.string.native_per),
                object : NativeAdCallback() {
                    // A failed load empties the container but leaves its visibility as it was.
                    override fun onAdFailedToLoad() {
                        activity.frAds.removeAllViews()
                    }

                    override fun onNativeAdLoaded(nativeAd: NativeAd) {
                        // The layout is inflated without a parent and then added to the emptied
                        // container, so only one ad view is ever shown.
                        val adView =
                            LayoutInflater.from(activity)
                                .inflate(R.layout.layout_native_permission_small_full_ads, null) as NativeAdView
                        activity.frAds.removeAllViews()
                        activity.frAds.addView(
                            adView,
                        )
                        AdsLoader.getInstance().populateNativeAdView(nativeAd, adView)
                    }
                })
        }
        /**
         * Goes on only when checkPermission has enabled btnGo, the face under this text. Records
         * that the screen was shown before leaving. finish means Back does not return
         * here.
         */
        private fun onContinueClick(activity : PermissionActivity , view: View?) {
            // Taps while the button is disabled are ignored, so no preference is saved and no
            // navigation happens.
            if (!activity.btnGo.isEnabled) return
            AudioPrefs.setPermissionShown(activity, true)
            activity.startActivity(Intent(activity, HomeActivity::class.java))
            activity.finish()
        }
        /**
         * Request code 123 is the one onActivityResult checks to re-read the grants after the user
         * leaves the settings page.
         */
        private fun openAppSettings(activity: PermissionActivity, alertDialog: AlertDialog, dialogInterface: DialogInterface, which: Int) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", activity.packageName, null)
            ResumeAdManager.getInstance().disableForActivity(PermissionActivity::class.java)
            intent.data = uri
            activity.startActivityForResult(intent, 123)
            alertDialog.dismiss()

        }

    }

    /**
     * The continue button is enabled only when both required grants are present. On Android 13 and
     * later these are READ_MEDIA_AUDIO and RECORD_AUDIO, and before that WRITE_EXTERNAL_STORAGE
     * and RECORD_AUDIO. A denial dims it to 0.2 alpha but does not change the continue text.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
            ) {
                btnGo.alpha = 1f
                btnGo.isEnabled = true
                tvContinue.text = getString(R.string.txt_continue)
            } else {
                btnGo.alpha = 0.2f
                btnGo.isEnabled = false
            }
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                btnGo.alpha = 1f
                btnGo.isEnabled = true
                tvContinue.text = getString(R.string.txt_continue)

            } else {
                btnGo.setAlpha(0.2f)
                btnGo.setEnabled(false)
            }
        }
    }

    /**
     * requestPermissions returns before the user answers, so this check sees the grants as they
     * stood. onRequestPermissionsResult checks again once the answer arrives.
     */
    private fun requestAndRefresh(permissionName: String, permissionRequestCode: Int) {
        ActivityCompat.requestPermissions(this, arrayOf(permissionName), permissionRequestCode)
        checkPermission()
    }

    /**
     * Switch 0 follows the storage or media grant and switch 1 the recording grant.
     * checkPermission runs last in every case, so the button ends up matching both grants.
     */
    private fun refreshPermissionStates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                updateSwitchState(0, true)
                checkPermission()
            } else {
                updateSwitchState(0, false)
            }
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                updateSwitchState( 0, true)
                checkPermission()
            } else {
                updateSwitchState(0, false)
            }
        }
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            updateSwitchState(1, true)
        } else {
            updateSwitchState(1, false)
        }
        checkPermission()
    }

    /**
     * The dialog cannot be cancelled, so its only way out is the settings button. Ads are hidden
     * while it shows.
     */
    private fun showSettingsDialog() {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setCancelable(false)
        updateAdsVisibility(this, false)
        alertDialog.setMessage("You need enable permission")
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "go to setting"
        ) {  dialogInterface, which  -> openAppSettings(this,alertDialog, dialogInterface, which)
        }
        alertDialog.show()
    }

    /**
     * type 0 is the storage or media switch and 1 the audio switch; any other value changes
     * nothing. A granted switch is disabled so it cannot start another request.
     */
    private fun updateSwitchState(type: Int, isOn: Boolean) {
        when (type) {
            0 -> if (isOn) {
                btnAllowStorage.isEnabled = false
                btnAllowStorage.setBackgroundResource(R.drawable.switch_on)
                tvContinue.text = getString(R.string.txt_continue)
            } else {
                btnAllowStorage.isEnabled = true
                btnAllowStorage.setBackgroundResource(R.drawable.switch_off)
            }
            1 -> if (isOn) {
                btnAllowAudio.isEnabled = false
                btnAllowAudio.setBackgroundResource(R.drawable.switch_on)
                tvContinue.text = getString(R.string.txt_continue)
            } else {
                btnAllowAudio.isEnabled = true
                btnAllowAudio.setBackgroundResource(R.drawable.switch_off)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the return from the settings page opened by openAppSettings triggers a refresh
        // here.
        if (requestCode == 123) refreshPermissionStates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views must be bound before refreshPermissionStates and loadNativeAd run, because
        // both read lateinit fields. Reading one earlier would throw.
        setContentView(R.layout.activity_permission)
        ResumeAdManager.getInstance().disableForActivity(PermissionActivity::class.java)
        btnGo = findViewById(R.id.btn_go)
        btnAllowStorage = findViewById(R.id.btn_allow_storage)
        btnAllowAudio = findViewById(R.id.btn_allow_voice)
        tvContinue = findViewById(R.id.tvContinue)
        frAds = findViewById(R.id.rl_native)
        refreshPermissionStates()
        loadNativeAd(this)
        // Each switch first hides the ad so the system prompt does not sit over a visible ad.
        btnAllowStorage.setOnClick {
            updateAdsVisibility(this, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestAndRefresh(Manifest.permission.READ_MEDIA_AUDIO, requestCodeStorage)
            } else {
                requestAndRefresh(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCodeStorage)

            }
        }

        btnAllowAudio.setOnClick {
            updateAdsVisibility(this, false)
            requestAndRefresh(Manifest.permission.RECORD_AUDIO, requestCodeAudio)
        }
        // The click is handled by the continue text, not by btnGo; onContinueClick reads btnGo
        // only for its enabled state.
        tvContinue.setOnClickListener { view -> onContinueClick(this, view) }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This restores the ad container hidden when the request started, whatever the answer was.
        updateAdsVisibility(this, true)
        // A denial flips the switch back off and offers the settings dialog. A grant turns the
        // switch on and re-evaluates the continue button.
        if (requestCode == requestCodeStorage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    updateSwitchState(0, true)
                    checkPermission()
                } else {
                    updateSwitchState(0, false)
                    showSettingsDialog()
                }
            } else {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    updateSwitchState(0, true)
                    checkPermission()
                } else {
                    updateSwitchState(0, false)
                    showSettingsDialog()
                }
            }
        }
        // checkPermission runs after either answer, so a revoked grant also disables the button
        // again.
        if (requestCode == requestCodeAudio) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                updateSwitchState(1, true)
            } else {
                updateSwitchState(1, false)
                showSettingsDialog()
            }
            checkPermission()
        }
    }

    /**
     * This runs after onCreate and on every return to the screen, so grants changed elsewhere are
     * shown, and ads hidden for a dialog come back.
     */
    override fun onResume() {
        super.onResume()
        updateAdsVisibility(this, true)
        refreshPermissionStates()
    }

}
