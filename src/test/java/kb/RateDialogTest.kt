/*
 * Drives RateDialog under Robolectric. A low star swaps the rate panel for the review panel, and
 * the fifth star swaps back. Sending a review or finishing Play's review flow stores the rated
 * flag and closes the dialog, and the dialog also closes when the Play Store is missing. Cancel
 * reports to the listener.
 */
package kb

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ads.AudioPrefs
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import com.raldanix.voicerecorder.voicememos.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RateDialogTest {
    private val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
    /**
     * Stays null until onRateResult is called, so a non-null value proves the listener ran.
     */
    private var result: Boolean? = null
    private val dialog = RateDialog(activity, object : RateResultListener {
        override fun onRateResult(isRated: Boolean) { result = isRated }
    }) {}.also {
        it.show(activity.supportFragmentManager, "rate")
        // show only commits a fragment transaction. Idling the main looper runs it, so the dialog
        // and its views exist before a test looks them up.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(id: Int) {
        // The views live in the DialogFragment's dialog, not in the activity. Idling afterwards
        // runs whatever the click posted, such as the dismissal the tests check with isAdded.
        dialog.dialog!!.findViewById<View>(id).performClick()
        idle()
    }

    private fun shown(id: Int) = dialog.dialog!!.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun lowStarShowsReviewPanelWhoseSendStoresRated() {
        click(R.id.imRate03)
        assertTrue(shown(R.id.lnReview) && !shown(R.id.lnRate))
        click(R.id.imReview)
        assertTrue(AudioPrefs.isRated(activity))
        assertEquals(activity.getString(R.string.string_thank_you_rate), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isAdded)
    }

    @Test
    fun fifthStarGoesBackToRatePanel() {
        click(R.id.imRate02)
        // Unlike shown, isShown also needs every ancestor to be visible, so this checks that the
        // fifth star can still be reached after the low pick.
        assertTrue(dialog.dialog!!.findViewById<View>(R.id.imRate05).isShown)
        click(R.id.imRate05)
        assertTrue(shown(R.id.lnRate) && !shown(R.id.lnReview))
    }

    /** Play's own fake manager, handed out where the real one would need the Play Store. */
    @Implements(ReviewManagerFactory::class)
    object FakeReviewFactory {
        /**
         * FakeReviewManager completes both the request and the launch of the review flow at once.
         * The test lists Play's review package in instrumentedPackages because Robolectric applies
         * shadows only to instrumented classes.
         */
        @JvmStatic @Implementation
        fun create(context: Context): ReviewManager = FakeReviewManager(context)
    }

    @Test
    @Config(shadows = [FakeReviewFactory::class], instrumentedPackages = ["com.google.android.play.core.review"])
    fun rateButtonStoresRatedAndClosesWhenReviewFlowEnds() {
        click(R.id.imageButton2)
        assertTrue(AudioPrefs.isRated(activity))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun rateButtonClosesWhenPlayStoreIsMissing() {
        // the real review manager reports "no Play Store" here
        click(R.id.imageButton2)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun cancelClosesAndTellsListener() {
        click(R.id.imCancel)
        assertEquals(true, result)
        assertFalse(dialog.isAdded)
    }
}
