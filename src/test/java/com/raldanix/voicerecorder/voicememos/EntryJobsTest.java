package com.raldanix.voicerecorder.voicememos;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.raldanix.voicerecorder.voicememos.ui.activities.SplashActivityYakin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    @Test
    public void offlineSplashCloses() {
        SplashActivityYakin splash = Robolectric.setupActivity(SplashActivityYakin.class);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
