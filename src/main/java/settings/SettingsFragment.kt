/*
 * Builds the settings screen: on each start it wires the binding's buttons to share, store,
 * policy, language and rating actions, to two dialogs that read and write recording preferences in
 * AudioPrefs, and to a switch saved through ToggleStore. Buttons that open another app set
 * AdFlags.suppressAd and call ResumeAdManager.disableAppResume first, so both are in place before
 * the external activity launches. The encoding and quality dialogs follow one pattern: build a
 * title-less dialog at 80% of screen width, preselect the radio button that matches the stored
 * value, and save the checked option only when OK is pressed.
 */
package settings

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import app.ads.AdFlags
import com.nlbn.ads.util.ResumeAdManager
import com.raldanix.voicerecorder.voicememos.R
import com.raldanix.voicerecorder.voicememos.ui.activities.LanguageActivityYakin
import kb.BaseFragment
import kb.RateDialog
import kb.RateResultListener
import kb.StoreLinks
import kb.ToggleStore
import kb.ViewUtils
import app.ui.binding.SettingBinding
import app.ads.AudioPrefs

class SettingsFragment : BaseFragment<SettingBinding>(), RateResultListener
 {

    override fun onRateResult(notReviewed: Boolean){
    }

    override fun setupListeners() {

        // Every toggle is written straight through to ToggleStore, with no confirmation step.
        binding.swRecording.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }

        binding.btnShareApp.let {
            ViewUtils.setClickListener(it){
                AdFlags.suppressAd = true
                ResumeAdManager.getInstance().disableAppResume()
                // The plain-text share message is formatted from the app name and a store details
                // link built by appending this package name, and it is offered through a chooser
                // whose title comes from a string resource.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.setType("text/plain")
                val applicationName = requireActivity().resources.getString(R.string.app_name)
                val applicationUrl = "https://play.google.com/store/apps/details?id=" + requireActivity().packageName
                val shareMessage = resources.getString(R.string.common_lang_share_message, applicationName, applicationUrl)
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                requireActivity().startActivity(Intent.createChooser(shareIntent, requireActivity().resources.getString(R.string.common_lang_share)))
            }
        }

        binding.btnMoreApp.let {
            ViewUtils.setClickListener(it){
                // The ad flags are set before the launch, so they are already changed even when
                // the store link cannot be opened. If no activity handles the link,
                // ActivityNotFoundException is caught and a short centered toast is shown instead.
                try {
                    AdFlags.suppressAd = true
                    ResumeAdManager.getInstance().disableAppResume()
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.MORE_APPS_URL)))
                } catch (e: ActivityNotFoundException) {
                    val toast = Toast.makeText(
                            activity,
                            " unable to find market app",
                            Toast.LENGTH_SHORT
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        }

        binding.btnPolicy.let {
            ViewUtils.setClickListener(it){
                // The policy link follows the same flag-then-launch order as the store link, with
                // the same caught exception and centered toast when no app can open it.
                try {
                    AdFlags.suppressAd = true
                    ResumeAdManager.getInstance().disableAppResume()
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(StoreLinks.POLICY_URL))
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val toast = Toast.makeText(
                            activity,
                            " unable to find app",
                            Toast.LENGTH_SHORT
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        }


        binding.btnLanguage.let {
            ViewUtils.setClickListener(it){
                // This is an explicit intent to an activity class of this app, and the ad flags
                // are left untouched.
                startActivity(
                    Intent(activity, LanguageActivityYakin::class.java)
                )
            }
        }

        binding.btnFeeback.let {
            ViewUtils.setClickListener(it){
                // The ad flag is set whether or not the dialog opens. The rate dialog is shown
                // under the tag "rate" only while AudioPrefs reports the app as unrated, with this
                // fragment passed as its RateResultListener; otherwise a toast says a rating was
                // already given.
                AdFlags.suppressAd = true
                if (!AudioPrefs.isRated(requireContext())) {
                    RateDialog(requireContext(), this) {
                    }.also {
                        it.show(requireActivity().supportFragmentManager, "rate")
                    }
                } else {
                    Toast.makeText(requireActivity(), getString(R.string.string_you_rated), Toast.LENGTH_SHORT).show()
                }
            }
        }

        binding.tvVersionApp.text = "1.1.7"

        binding.btnEncoding.let {
            ViewUtils.setClickListener(it){
                // The dialog is built only when the fragment has a context, and the non-null
                // assertions below depend on that.
                val dialog = context?.let { Dialog(it) }
                val dialogView =
                    LayoutInflater.from(context).inflate(R.layout.dialog_encoding_yakin, null, false)
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(dialogView)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val displayMetrics = resources.displayMetrics
                // The dialog width is 80% of the screen width, truncated to an int; for example, a
                // 1080 px screen gives 864 px. The height wraps the content.
                val width = (displayMetrics.widthPixels * 0.8).toInt()
                dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

                var encoding = AudioPrefs.getEncoding(activity)
                val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio_gr_encoding)
                // Any stored value other than m4a, wav or wma, including an unset one, preselects
                // the MP3 option.
                when (encoding) {
                    "m4a" -> radioGroup.check(R.id.radio_m4a)
                    "wav" -> radioGroup.check(R.id.radio_wav)
                    "wma" -> radioGroup.check(R.id.radio_wma)
                    else -> radioGroup.check(R.id.radio_mp3)
                }

                val btnCancel = dialog.findViewById<TextView>(R.id.btnCancel)
                ViewUtils.setClickListener(btnCancel){
                    dialog.cancel()
                }
                val btnOk = dialog.findViewById<TextView>(R.id.btnOk)
                ViewUtils.setClickListener(btnOk){
                    val checkedRadioButtonId = radioGroup.checkedRadioButtonId
                    // -1 means no option is selected, so the stored encoding is left unchanged
                    if (checkedRadioButtonId != -1) {
                        // Any checked id other than the three listed is saved as mp3, which
                        // matches the fallback used when the option is preselected.
                        when (checkedRadioButtonId) {
                            R.id.radio_m4a -> AudioPrefs.setEncoding(activity, "m4a")
                            R.id.radio_wav -> AudioPrefs.setEncoding(activity, "wav")
                            R.id.radio_wma -> AudioPrefs.setEncoding(activity, "wma")
                            else -> AudioPrefs.setEncoding(activity, "mp3")
                        }
                    }
                    dialog.cancel()
                }
                dialog.show()
            }
        }

        binding.btnQuality.let {
            ViewUtils.setClickListener(it){
                val dialog = context?.let { Dialog(it) }
                val dialogView =
                    LayoutInflater.from(context).inflate(R.layout.dialog_quality_yakin, null, false)
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(dialogView)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val displayMetrics = resources.displayMetrics
                val width = (displayMetrics.widthPixels * 0.8).toInt()
                dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialog.show()
                var isHighQuality = AudioPrefs.isHighQuality(activity)

                // The quality layout uses the id radio_gr_encoding for its group. A low-quality
                // setting preselects radio_16 and a high-quality setting preselects radio_24.
                val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio_gr_encoding)
                if (!isHighQuality) {
                    radioGroup.check(R.id.radio_16)
                } else {
                    radioGroup.check(R.id.radio_24)
                }

                val btnCancel = dialog.findViewById<TextView>(R.id.btnCancel)
                ViewUtils.setClickListener(btnCancel){
                    dialog.cancel()
                }
                val btnOk = dialog.findViewById<TextView>(R.id.btnOk)
                ViewUtils.setClickListener(btnOk){
                    val checkedRadioButtonId = radioGroup.checkedRadioButtonId
                    // -1 means no option is selected, so the stored quality is left unchanged
                    if (checkedRadioButtonId != -1) {
                        // Only radio_16 stores low quality. Any other checked id, normally
                        // radio_24, stores high quality.
                        when (checkedRadioButtonId) {
                            R.id.radio_16 -> AudioPrefs.setHighQuality(activity, false)
                            else -> AudioPrefs.setHighQuality(activity, true)
                        }
                    }
                    dialog.cancel()
                }
            }
        }

    }

    private fun onSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Saves the recording switch state through ToggleStore, using the host activity as the
        // context.
        ToggleStore.setEnabled(activity, isChecked)
    }

    // The binding is inflated from the fragment's context without a parent view.
    override fun createBinding(): SettingBinding = SettingBinding.inflate(LayoutInflater.from(requireContext()))

    override fun onResume() {
        super.onResume()
    }

    // Listeners and the version text are set up in onStart, so the setup runs again each time the
    // fragment restarts, such as after returning from the share chooser or a browser.
    override fun onStart() {
        super.onStart()
        setupListeners()
    }

    companion object Factory{
        /**
         * Returns a new SettingsFragment with no arguments on each call.
         */
        @JvmStatic
        fun newInstance(index: Int): SettingsFragment {
            return SettingsFragment()
        }
    }



}
