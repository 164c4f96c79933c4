package kb

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ads.AudioPrefs
import com.raldanix.voicerecorder.voicememos.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateDialogTest {
    private val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
    private var result: Boolean? = null
    private val dialog = RateDialog(activity, object : RateResultListener {
        override fun onRateResult(isRated: Boolean) { result = isRated }
    }) {}.also {
        it.show(activity.supportFragmentManager, "rate")
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(id: Int) {
        dialog.dialog!!.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun lowStarShowsReviewPanelWhoseSendStoresRated() {
        click(R.id.imRate03)
        assertEquals(View.VISIBLE, dialog.dialog!!.findViewById<View>(R.id.lnReview).visibility)
        assertEquals(View.GONE, dialog.dialog!!.findViewById<View>(R.id.lnRate).visibility)
        click(R.id.imReview)
        assertTrue(AudioPrefs.isRated(activity))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun rateButtonStoresRatedAndClosesWhenReviewFlowEnds() {
        click(R.id.imageButton2)
        assertTrue(AudioPrefs.isRated(activity))
        // the real review manager reports "no Play Store" here, and the dialog closes on that
        assertFalse(dialog.isAdded)
    }

    @Test
    fun cancelClosesAndTellsListener() {
        click(R.id.imCancel)
        assertEquals(true, result)
        assertFalse(dialog.isAdded)
    }
}
