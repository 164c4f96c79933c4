/*
 * Drives the settings tab of the main screen under Robolectric. The encoding and quality dialogs
 * store their choice, and feedback opens the rate dialog until the rated flag is set. Share, more
 * apps and policy send the expected intents, or toast when nothing can handle them. A language
 * pick restarts Home in that language.
 */
package settings

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import app.ads.AudioPrefs
import com.raldanix.voicerecorder.voicememos.R
import com.raldanix.voicerecorder.voicememos.RecordTabTest
import com.raldanix.voicerecorder.voicememos.ui.activities.HomeActivity
import com.raldanix.voicerecorder.voicememos.ui.activities.LanguageActivityYakin
import com.raldanix.voicerecorder.voicememos.ui.activities.MainActivityYakin
import kb.StoreLinks
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * Kotlin runs init blocks and property initializers in the order they are declared, so this
     * runs before the activity below is built.
     */
    init {
        RecordTabTest.bindRecorder()
    }

    // Home's settings tile opens the main screen on tab 3
    private val activity = Robolectric.buildActivity(MainActivityYakin::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivityYakin::class.java).putExtra("index_tab", 3)).setup().get()

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call removes and returns the oldest started intent not yet taken, or null when none is
     * left, so successive calls consume starts in order.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Takes the latest dialog as the one the button opened. No idle follows OK, so any value a
     * test reads must have been stored by the click itself.
     */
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
        // Choosing 16 after 24 checks that the flag can be cleared, not only set.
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
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(activity.packageName))
    }

    @Test
    fun moreAppsAndPolicyOpenLinksOrToastWithoutApp() {
        click(R.id.btnMoreApp)
        // Intents are compared by toString because Intent does not override equals. The string
        // holds both the action and the data URI.
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.MORE_APPS_URL)).toString(), started().toString())
        click(R.id.btnPolicy)
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.POLICY_URL)).toString(), started().toString())
        // From here on, startActivity throws ActivityNotFoundException when no registered activity
        // matches the intent. None does by default under Robolectric, so both buttons fall back to
        // their toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        click(R.id.btnMoreApp)
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast())
        click(R.id.btnPolicy)
        assertEquals(" unable to find app", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun languagePickRestartsHomeInThatLanguage() {
        click(R.id.btnLanguage)
        val picker = Robolectric.buildActivity(LanguageActivityYakin::class.java, started()).setup().visible().get()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick() // French
        assertTrue(picker.isFinishing)
        // The picker's launch intent was already taken when the picker was built, so this returns
        // the start that the pick made.
        val restart = started()
        assertEquals(HomeActivity::class.java.name, restart.component!!.className)
        // the next start begins in the device language; Home applies the stored one
        RuntimeEnvironment.setQualifiers("en")
        Locale.setDefault(Locale.ENGLISH)
        // Building Home from that restart intent, with English forced, means French can only come
        // from the stored pick.
        val home = Robolectric.buildActivity(HomeActivity::class.java, restart).setup().get()
        assertEquals("fr", home.resources.configuration.locales[0].language)
    }
}
