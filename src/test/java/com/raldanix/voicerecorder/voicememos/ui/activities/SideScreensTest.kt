/*
 * Checks that a side screen built on TestActivity finishes when its back arrow is tapped, once the
 * looper clock is past the click guard's delay.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities

import com.raldanix.voicerecorder.voicememos.R
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SideScreensTest {
    @Test
    fun testScreenBackArrowCloses() {
        val activity = Robolectric.setupActivity(TestActivity::class.java)
        // a phone has been up for more than SafeClickListener's one second; Robolectric's clock starts at 0.1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After the idle the clock reads about 2.1 s, the 0.1 s start plus 2 s, so the tap falls
        // well past the one-second guard.
        activity.findViewById<android.view.View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
