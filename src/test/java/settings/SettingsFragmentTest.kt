package settings

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val activity = Robolectric.setupActivity(AppCompatActivity::class.java).also {
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingsFragment.newInstance(3)).commitNow()
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun choose(button: Int, radio: Int) {
        click(button)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(radio).performClick()
        dialog.findViewById<View>(R.id.btnOk).performClick()
    }

    @Test
    fun encodingDialogStoresChoice() {
        choose(R.id.btnEncoding, R.id.radio_wav)
        assertEquals("wav", AudioPrefs.getEncoding(activity))
    }

    @Test
    fun qualityDialogStoresHighThenStandard() {
        choose(R.id.btnQuality, R.id.radio_24)
        assertTrue(AudioPrefs.isHighQuality(activity))
        choose(R.id.btnQuality, R.id.radio_16)
        assertFalse(AudioPrefs.isHighQuality(activity))
    }

    @Test
    fun feedbackOpensRateDialogUntilRated() {
        click(R.id.btnFeeback)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("rate") is DialogFragment)
        AudioPrefs.setRated(activity)
        click(R.id.btnFeeback)
        assertEquals(activity.getString(R.string.string_you_rated), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareAppSendsChooser() {
        click(R.id.btnShareApp)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(activity.packageName))
    }
}
