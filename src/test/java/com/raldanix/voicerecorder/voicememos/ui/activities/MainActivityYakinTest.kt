/*
 * Opens the main screen once for each tab index and checks four things. Exactly one fragment of
 * the expected type is the visible page, and its view sits in the pager. The toolbar shows that
 * tab's title. Starting the screen starts the recording service, and the back arrow finishes the
 * screen. The order of the list is the index sent in the intent, so index 0 expects the record tab
 * and index 3 the settings tab.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.calendar.CalendarFragment
import app.filelist.FileTabsFragment
import com.raldanix.voicerecorder.voicememos.R
import com.raldanix.voicerecorder.voicememos.RecordTabTest
import com.raldanix.voicerecorder.voicememos.RecordingServiceYakin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import record.RecordTabFragment
import settings.SettingsFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityYakinTest {
    @Test
    fun eachTabShowsItsOwnScreen() {
        // Called once, before any activity is built, so every pass below runs after it.
        RecordTabTest.bindRecorder()
        val tabs = listOf(RecordTabFragment::class.java to R.string.tab_title_record,
            FileTabsFragment::class.java to R.string.tab_title_saved_recordings,
            CalendarFragment::class.java to R.string.tab_title_scheduled_recordings,
            SettingsFragment::class.java to R.string.tab_title_setting)
        // Each pass builds a fresh activity, and the destructured pair gives the expected fragment
        // class and the title's string resource.
        tabs.forEachIndexed { index, (type, title) ->
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivityYakin::class.java).putExtra("index_tab", index)
            // setup() drives create, start and resume, and the idle then runs the work those steps
            // posted to the main looper.
            val activity = Robolectric.buildActivity(MainActivityYakin::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // single throws when no fragment or more than one has its menu visible, so this also
            // proves that only the selected page is marked visible.
            val shown = activity.supportFragmentManager.fragments.single { it.isMenuVisible }
            assertEquals(type, shown.javaClass)
            assertSame(activity.findViewById(R.id.pager), shown.requireView().parent)
            assertEquals(activity.getString(title), activity.findViewById<TextView>(R.id.toolbar_title).text)
            // onStart keeps the recording service up while the screen shows; back closes the screen
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            // nextStartedService removes the intent it returns, so each pass reads the next start
            // in the queue.
            assertEquals(RecordingServiceYakin::class.java.name, started.component!!.className)
            activity.findViewById<View>(R.id.ivBack).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
