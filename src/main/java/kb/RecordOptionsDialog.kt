/*
 * Confirms saving a recording in a non-cancelable dialog and may show a small native ad inside it.
 * initViews first starts the ad load. It then wires OK to close the dialog and pass the recording
 * to the RecordHandle's save, and Cancel to close without saving. The ad result lands in rlNative
 * through the loader's callbacks.
 */
package kb

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.nlbn.ads.util.AdHelper
import com.nlbn.ads.util.AdsHelper
import com.raldanix.voicerecorder.voicememos.R
import app.ads.AdManager
import app.ads.isNetworkConnected
import app.recording.Recording
import app.ui.binding.DialogSaveOkBinding
import helpers.ViewHelper
import callback.NativeAdCallback

class RecordOptionsDialog(
    private val context: Context,
    private val handle: RecordHandle,
    private val recording: Recording
) :
    BaseBindingDialogFragment<DialogSaveOkBinding>() {
    private fun loadNativeAd() {
        // An ad is requested only when the network is up, ad requests are allowed, native ads are
        // enabled in settings and isFullAds holds; otherwise rlNative is emptied and hidden.
        val hasInternet = context.isNetworkConnected()
        if (hasInternet && AdsHelper.getInstance(context).canRequestAds() && AdManager.isSettingsNativeEnabled() &&
            AdHelper.getInstance().isFullAds()
        ) {
            AdHelper.getInstance().loadNativeAd(
                context,
                context.getString(R.string.native_all),
                object : NativeAdCallback() {
                    override fun onNativeAdLoaded(nativeAd: NativeAd) {
                        @SuppressLint("InflateParams")
                        val adView = LayoutInflater.from(context)
                            .inflate(
                                R.layout.layout_native_small_full_ads,
                                null
                            ) as NativeAdView

                        // Clearing first keeps a single ad view in the container.
                        binding.rlNative.removeAllViews()
                        binding.rlNative.addView(adView)
                        AdHelper.getInstance().populateNativeAd(
                            nativeAd,
                            adView
                        )
                    }

                    // A failed load empties the container but leaves it visible.
                    override fun onNativeAdFailed() {
                        binding.rlNative.removeAllViews()
                    }

                })
        } else {
            binding.rlNative.removeAllViews()
            ViewHelper.hide(binding.rlNative)
        }
    }

    override fun initViews() {
        loadNativeAd()
        binding.apply {
            btnOptionOk.setOnClick {
                dismiss()
                handle.save(recording)
            }
            btnOptionCancel.setOnClick {
                dismiss()
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogSaveOkBinding {
        return DialogSaveOkBinding.inflate(inflater, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
    }

}
