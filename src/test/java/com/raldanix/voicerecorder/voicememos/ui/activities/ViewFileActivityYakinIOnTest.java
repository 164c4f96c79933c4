package com.raldanix.voicerecorder.voicememos.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.raldanix.voicerecorder.voicememos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.filelist.FileTabsFragmentTest;
import app.recording.Recording;
import app.recording.RecordingRepository;

@RunWith(RobolectricTestRunner.class)
public class ViewFileActivityYakinIOnTest {
    private ActivityController<ViewFileActivityYakinIOn> open(RecordingRepository repo) throws Exception {
        FileTabsFragmentTest.save(repo, "a", 1, 0);
        Recording a = repo.getAllRecordings().get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getFilePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return Robolectric.buildActivity(ViewFileActivityYakinIOn.class,
                ViewFileActivityYakinIOn.createIntent(RuntimeEnvironment.getApplication(), a)).setup();
    }

    private static String advance(ViewFileActivityYakinIOn activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return ((TextView) activity.findViewById(R.id.current_progress_text_view)).getText().toString();
    }

    @Test
    public void playsPausesAndPlaysAgainAfterLeaving() throws Exception {
        ActivityController<ViewFileActivityYakinIOn> controller = open(new RecordingRepository());
        ViewFileActivityYakinIOn activity = controller.get();
        activity.findViewById(R.id.fab_play).performClick();
        String playing = advance(activity);
        assertNotEquals("00:00", playing);
        activity.findViewById(R.id.fab_play).performClick();
        assertEquals(playing, advance(activity));
        controller.pause().resume();
        activity.findViewById(R.id.fab_play).performClick();
        assertEquals("00:01", advance(activity));
    }

    @Test
    public void optionsRenameThenDelete() throws Exception {
        RecordingRepository repo = new RecordingRepository();
        ViewFileActivityYakinIOn activity = open(repo).get();
        activity.findViewById(R.id.btnOptionViewFile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edFileName)).setText("memo");
        rename.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("memo", ((TextView) activity.findViewById(R.id.tvFileName)).getText().toString());
        assertEquals("memo", repo.getAllRecordings().get(0).getName());

        activity.findViewById(R.id.btnOptionViewFile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, repo.getAllRecordings().size());
    }
}
