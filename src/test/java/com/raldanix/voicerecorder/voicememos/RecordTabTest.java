package com.raldanix.voicerecorder.voicememos;

import static android.Manifest.permission.FOREGROUND_SERVICE_MICROPHONE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldanix.voicerecorder.voicememos.ui.activities.HomeActivity;
import com.raldanix.voicerecorder.voicememos.ui.activities.MainActivityYakin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.ads.AudioPrefs;
import record.RecordTabFragment;

/** The record tab as a user reaches it from Home, with the service the system would bind. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecordingServiceYakin service;
    private HomeActivity home;

    @Before
    public void home() {
        shadowOf(app).grantPermissions(READ_MEDIA_AUDIO, RECORD_AUDIO);
        service = bindRecorder();
        home = Robolectric.setupActivity(HomeActivity.class);
        idle(2000);
    }

    /** What the system does for the tabs' bindService: creates the service and hands its binder over. */
    public static RecordingServiceYakin bindRecorder() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingServiceYakin service = Robolectric.buildService(RecordingServiceYakin.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordingServiceYakin.class), service.onBind(null));
        return service;
    }

    /** Waits on the host's clock (the service's timer), then lets the main thread catch up. */
    private static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ActivityController<MainActivityYakin> openTile(int tile) {
        home.findViewById(tile).performClick();
        Intent tab = shadowOf(home).getNextStartedActivity();
        ActivityController<MainActivityYakin> controller = Robolectric.buildActivity(MainActivityYakin.class, tab).setup();
        idle(0);
        return controller;
    }

    private static ShadowMediaRecorder recorder(RecordingServiceYakin service) {
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(service, "mediaRecorder"));
    }

    @Test
    public void recordPauseResumeSaveThenSkipListsOnlyTheSaved() throws Exception {
        ActivityController<MainActivityYakin> recordTab = openTile(R.id.clRecord);
        MainActivityYakin activity = recordTab.get();
        TextView status = activity.findViewById(R.id.tvRecordStatus);
        TextView prompt = activity.findViewById(R.id.tvRecordPrompt);
        assertTrue(activity.findViewById(R.id.imgRecord).isEnabled());

        activity.findViewById(R.id.imgRecord).performClick();
        idle(0);
        assertTrue(service.isRecording());
        assertEquals(app.getString(R.string.record_in_progress), prompt.getText());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(0x7f0801e0, notification.getSmallIcon().getResId());
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());
        // from Android 14 a recording runs in the foreground only as a declared microphone service
        // (Robolectric's package manager leaves the service's type out; the manifest declares it)
        assertTrue(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")))
                .matches("(?s).*\"\\.RecordingServiceYakin\"[^>]*android:foregroundServiceType=\"microphone\".*"));
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(FOREGROUND_SERVICE_MICROPHONE));
        idle(2500);
        assertEquals("00:02", status.getText().toString());
        List<?> levels = ReflectionHelpers.getField(activity.findViewById(R.id.audio_view), "mData");
        assertFalse(levels.isEmpty());

        activity.findViewById(R.id.imgRecord).performClick();
        idle(0);
        assertTrue(service.isPaused());
        assertEquals(app.getString(R.string.record_resume), prompt.getText());
        idle(1000);
        assertEquals("00:02", status.getText().toString());
        activity.findViewById(R.id.btnPause).performClick();
        idle(1000);
        assertEquals("00:03", status.getText().toString());

        activity.findViewById(R.id.ibtnSaveRecord).performClick();
        idle(0);
        RecordTabFragment tab = (RecordTabFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((androidx.fragment.app.DialogFragment) tab.getChildFragmentManager().findFragmentByTag("RecordOptionsDialog"))
                .requireDialog().findViewById(R.id.btnOptionOk).performClick();
        assertEquals(app.getString(R.string.toast_recording_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("00:00", status.getText().toString());

        activity.findViewById(R.id.imgRecord).performClick();
        idle(300);
        activity.findViewById(R.id.ibtnCancelRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertFalse(service.isRecording());

        recordTab.pause().stop().destroy();
        assertEquals(RecordingServiceYakin.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        idle(2000);
        RecyclerView list = openTile(R.id.clFile).get().findViewById(R.id.rcvFav);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.tvFileName);
        assertTrue(name.getText().toString().startsWith("myrec"));
        assertEquals("00:03", ((TextView) list.getChildAt(0).findViewById(R.id.tvFileLength)).getText().toString());
    }

    @Test
    public void highQualityAndExtensionFromSettings() {
        AudioPrefs.setHighQuality(app, true);
        AudioPrefs.setEncoding(app, "wav");
        service.startRecording2(0);
        ShadowMediaRecorder recorder = recorder(service);
        assertEquals(44100, recorder.getAudioSamplingRate());
        assertEquals(192000, recorder.getAudioEncodingBitRate());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertTrue(recorder.getOutputPath().endsWith(".wav"));
    }
}
