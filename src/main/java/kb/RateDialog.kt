/*
 * Shows a non-cancelable rating dialog with five star images and two panels, and reports outcomes
 * to a RateResultListener and to AudioPrefs. The caller sets the reviewed flag with setReviewed
 * before use. initViews resets the panels and stars, then wires every click. Picking stars one to
 * four records the rating, redraws the stars and swaps lnRate for lnReview. Star five keeps lnRate
 * in view and re-enables imageButton2, which starts the Play in-app review flow. The close buttons
 * report !reviewed to the listener, while the review paths mark the app as rated and close without
 * calling the listener.
 */
package kb

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.raldanix.voicerecorder.voicememos.R
import app.ads.AudioPrefs
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import app.ui.binding.DialogRateBinding

/**
 * activity is the Context used for AudioPrefs and the thank-you toast, while the review flow uses
 * the fragment's own requireContext and requireActivity; hideAds is invoked from onStart each time
 * the dialog starts.
 */
class RateDialog(private val activity: Context, private val listener: RateResultListener?, private val hideAds : () -> Unit) :
    BaseBindingDialogFragment<DialogRateBinding>() {
    /**
     * Negated when handed to the listener, so calling setReviewed(true) before showing makes every
     * close button report false, and the default false makes them report true.
     */
    private var reviewed: Boolean = false
    /**
     * Holds the last star count picked with stars one to four; star five does not change it.
     */
    private var rating = 0
    fun setReviewed(reviewed: Boolean) {
        this.reviewed = reviewed
    }

    fun setRating(rating: Int) {
        this.rating = rating
    }

    override fun initViews() {
        // Starting state: the star panel is shown, the review panel, textView45 and edTextRate are
        // hidden, all five stars are drawn checked and imageButton2 is usable.
        binding.run {
            lnRate.setVisible(true)
            lnReview.setVisible(false)
            textView45.setVisible(false)
            edTextRate.setVisible(false)
            imRate05.setBackgroundResource(R.drawable.ic_rate_check)
            imRate02.setBackgroundResource(R.drawable.ic_rate_check)
            imRate03.setBackgroundResource(R.drawable.ic_rate_check)
            imRate04.setBackgroundResource(R.drawable.ic_rate_check)
            imRate01.setBackgroundResource(R.drawable.ic_rate_check)
            imageButton2.isClickable = true
            imageButton2.isEnabled = true
            imageButton.setOnClick {
                edTextRate.setText("")
                dismiss()
                listener?.onRateResult(!reviewed)
            }
            // Each of stars one to four fills the stars up to itself and clears the rest, so
            // picking 3 checks stars 1 to 3 and unchecks 4 and 5, then hides lnRate and shows
            // lnReview.
            imRate01.setOnClick {
                setRating(1)
                imRate01.setBackgroundResource(R.drawable.ic_rate_check)
                imRate02.setBackgroundResource(R.drawable.ic_rate_un_check)
                imRate03.setBackgroundResource(R.drawable.ic_rate_un_check)
                imRate04.setBackgroundResource(R.drawable.ic_rate_un_check)
                imRate05.setBackgroundResource(R.drawable.ic_rate_un_check)
                lnRate.setVisible(false)
                lnReview.setVisible(true)
                textView45.setVisible(false)
                edTextRate.setVisible(false)
            }
            imRate02.setOnClick {
                setRating(2)
                imRate02.setBackgroundResource(R.drawable.ic_rate_check)
                imRate01.setBackgroundResource(R.drawable.ic_rate_check)
                imRate03.setBackgroundResource(R.drawable.ic_rate_un_check)
                imRate04.setBackgroundResource(R.drawable.ic_rate_un_check)
                imRate05.setBackgroundResource(R.drawable.ic_rate_un_check)
                lnRate.setVisible(false)
                lnReview.setVisible(true)
                textView45.setVisible(false)
                edTextRate.setVisible(false)
            }
            imRate03.setOnClick {
                setRating(3)
                imRate03.setBackgroundResource(R.drawable.ic_rate_check)
                imRate02.setBackgroundResource(R.drawable.ic_rate_check)
                imRate01.setBackgroundResource(R.drawable.ic_rate_check)
                imRate04.setBackgroundResource(R.drawable.ic_rate_un_check)
                imRate05.setBackgroundResource(R.drawable.ic_rate_un_check)
                lnRate.setVisible(false)
                lnReview.setVisible(true)
                textView45.setVisible(false)
                edTextRate.setVisible(false)
            }
            imRate04.setOnClick {
                setRating(4)
                imRate04.setBackgroundResource(R.drawable.ic_rate_check)
                imRate02.setBackgroundResource(R.drawable.ic_rate_check)
                imRate03.setBackgroundResource(R.drawable.ic_rate_check)
                imRate01.setBackgroundResource(R.drawable.ic_rate_check)
                imRate05.setBackgroundResource(R.drawable.ic_rate_un_check)
                lnRate.setVisible(false)
                lnReview.setVisible(true)
                textView45.setVisible(false)
                edTextRate.setVisible(false)
            }
            // Star five skips setRating and keeps the star panel in view, restoring the starting
            // state so imageButton2 can launch the store review.
            imRate05.setOnClick {
                lnRate.setVisible(true)
                lnReview.setVisible(false)
                textView45.setVisible(false)
                edTextRate.setVisible(false)
                imRate05.setBackgroundResource(R.drawable.ic_rate_check)
                imRate02.setBackgroundResource(R.drawable.ic_rate_check)
                imRate03.setBackgroundResource(R.drawable.ic_rate_check)
                imRate04.setBackgroundResource(R.drawable.ic_rate_check)
                imRate01.setBackgroundResource(R.drawable.ic_rate_check)
                imageButton2.isClickable = true
                imageButton2.isEnabled = true
            }
            // Marks the app as rated and closes without notifying the listener.
            imReview.setOnClick {
                AudioPrefs.setRated(activity)
                Toast.makeText(activity, getString(R.string.string_thank_you_rate), Toast.LENGTH_SHORT).show()
                dismiss()
            }
            imageButton.setOnClick {
                dismiss()
                listener?.onRateResult(!reviewed)
            }
            imCancel.setOnClick {
                dismiss()
                listener?.onRateResult(!reviewed)
            }
            // Rated is saved before the review request, so it is stored even if the request fails
            // or the user leaves the flow.
            imageButton2.setOnClick {
                AudioPrefs.setRated(activity)
                val manager = ReviewManagerFactory.create(requireContext())
                val request: Task<ReviewInfo> = manager.requestReviewFlow()
                // requireContext and requireActivity throw if the fragment is detached by the time
                // the task completes; the catch prints that exception instead of letting it escape
                // the listener.
                request.addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            val reviewInfo: ReviewInfo = task.result
                            val flow: Task<Void?> =
                                manager.launchReviewFlow(requireActivity(), reviewInfo)
                            // The listener ignores the flow's result, so the dialog closes whether
                            // or not a review was left.
                            flow.addOnCompleteListener {
                                dismiss()
                            }
                        } else {
                            dismiss()
                        }
                    } catch (e: java.lang.Exception) {
                        println("RateDialog.initViews " + e)
                    }
                }
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogRateBinding {
        return DialogRateBinding.inflate(inflater, container, false)
    }

    override fun onStart() {
        super.onStart()
        hideAds()
        // Back presses and outside taps no longer close the dialog, so only its buttons end it.
        dialog?.setCancelable(false)
    }
}
