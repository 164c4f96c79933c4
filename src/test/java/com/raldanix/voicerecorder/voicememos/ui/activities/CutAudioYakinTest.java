package com.raldanix.voicerecorder.voicememos.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raldanix.voicerecorder.voicememos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Dialog;
import android.widget.EditText;

import app.ads.FormatUtils;
import app.recording.Recording;
import cutter.SoundFileTest;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CutAudioYakinTest {

    static CutAudioYakin open() throws Exception {
        File rec = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec.mp3");
        Files.copy(Paths.get("src/test/resources/rec.m4a"), rec.toPath());
        return open(rec);
    }

    static CutAudioYakin open(File rec) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutAudioYakin.class).putExtra("cut", rec.getPath());
        CutAudioYakin activity = Robolectric.buildActivity(CutAudioYakin.class, intent).setup().get();
        for (int i = 0; i < 100 && !CutAudioYakin.waveformView.isInitialized()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    @Test
    public void opensTheRecordingAndShowsItsWaveform() throws Exception {
        CutAudioYakin activity = open();
        assertTrue(CutAudioYakin.waveformView.maxPos() > 0);
        assertEquals("M4A, 8000 Hz, 12 kbps, 00:04:2 s", ((TextView) activity.findViewById(R.id.info)).getText().toString());
        assertEquals("00:00:0", ((TextView) activity.findViewById(R.id.starttext)).getText().toString());
        assertEquals("00:04:2", ((TextView) activity.findViewById(R.id.endtext)).getText().toString());
    }

    @Test
    public void savesTheChosenFramesAsANewRecording() throws Exception {
        CutAudioYakin activity = open();
        for (int id : new int[]{R.id.btn_up_start, R.id.btn_up_start, R.id.btn_down_end, R.id.btn_down_end}) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnCutt).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edFileName)).setText("part");
        rename.findViewById(R.id.btnOK).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        File[] cuts = new File(FormatUtils.getOutputDirectory(activity)).listFiles();
        assertEquals(1, cuts.length);
        List<byte[]> want = SoundFileTest.units("src/test/resources/rec.m4a").subList(8, 25);
        List<byte[]> got = SoundFileTest.units(cuts[0].getPath());
        assertEquals(want.size(), got.size());
        for (int i = 0; i < got.size(); i++) org.junit.Assert.assertArrayEquals(want.get(i), got.get(i));
        assertEquals(CutViewActivityYakin.class.getName(), next.getComponent().getClassName());
        Recording saved = next.getParcelableExtra("DATA_RECORD");
        assertEquals("part", saved.getName());
        assertEquals(17 * 128, saved.getLength()); // frames [8, 25) of 1024 samples at 8 kHz
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownContentShowsItsErrorAndOkCloses() throws Exception {
        File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "not a recording".getBytes());
        CutAudioYakin activity = open(notes);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.bad_extension_error) + " txt",
                ((TextView) error.findViewById(R.id.title)).getText().toString());
        error.findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());
    }
}
