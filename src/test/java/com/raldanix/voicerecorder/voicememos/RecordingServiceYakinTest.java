package com.raldanix.voicerecorder.voicememos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.Looper;

import com.raldanix.voicerecorder.voicememos.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.lang.reflect.Field;
import java.util.List;

import android.media.MediaRecorder;

import app.ads.AudioPrefs;
import app.recording.Recording;
import app.recording.RecordingRepository;

@RunWith(RobolectricTestRunner.class)
public class RecordingServiceYakinTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private RecordingServiceYakin startedService() {
        RecordingServiceYakin service = Robolectric.buildService(RecordingServiceYakin.class,
                RecordingServiceYakin.newIntent(context, true)).create().startCommand(0, 1).get();
        service.startRecording2(0);
        return service;
    }

    private static ShadowMediaRecorder recorder(RecordingServiceYakin service) throws Exception {
        Field field = RecordingServiceYakin.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        return shadowOf((MediaRecorder) field.get(service));
    }

    @Test
    public void recordPauseResumeSave() throws Exception {
        RecordingServiceYakin service = startedService();
        String path = recorder(service).getOutputPath();
        assertTrue(service.isRecording());
        assertFalse(service.isPaused());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(0x7f0801e0, notification.getSmallIcon().getResId());
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());

        Thread.sleep(450);
        service.pauseRecording();
        assertTrue(service.isPaused());
        Thread.sleep(1000);
        service.resumeRecording();
        assertFalse(service.isPaused());
        Thread.sleep(450);
        service.stopRecording();
        shadowOf(Looper.getMainLooper()).idle();

        List<Recording> saved = new RecordingRepository().getAllRecordings();
        assertEquals(1, saved.size());
        Recording recording = saved.get(0);
        assertEquals(path, recording.getFilePath());
        assertTrue(path.endsWith("/" + recording.getName() + "." + AudioPrefs.getFileExtension(context)));
        assertTrue(recording.getName().startsWith("myrec"));
        // paused time is not counted
        assertTrue(recording.getLength() >= 600 && recording.getLength() < 1400);
        assertFalse(service.isRecording());
    }

    @Test
    public void skipSavesNothing() {
        RecordingServiceYakin service = startedService();
        service.skipFileRecord();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isRecording());
        assertTrue(new RecordingRepository().getAllRecordings().isEmpty());
    }

    @Test
    public void highQualityAndExtensionFromSettings() throws Exception {
        AudioPrefs.setHighQuality(context, true);
        AudioPrefs.setEncoding(context, "wav");
        ShadowMediaRecorder recorder = recorder(startedService());
        assertEquals(44100, recorder.getAudioSamplingRate());
        assertEquals(192000, recorder.getAudioEncodingBitRate());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertTrue(recorder.getOutputPath().endsWith(".wav"));
    }
}
