/*
 * Tests the record tab as reached from Home, with RecordingServiceYakin created by hand and
 * registered as the binder for its component. Before each test, the audio permissions are granted,
 * the service is bound and Home is shown with the clock two seconds on. The main test walks
 * record, pause, resume, save and cancel, then checks the file list. Other tests use MediaRecorder
 * shadows whose prepare or stop throws, and read the recorder settings the preferences choose. The
 * service's private state, elapsedMillis and mediaRecorder, is read by reflection.
 */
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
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
import app.recording.RecordingRepository;
import record.RecordTabFragment;

/** The record tab as a user reaches it from Home, with the service the system would bind. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The single service instance; the tabs reach it through binding, and the tests call its
     * methods and read its fields directly.
     */
    private RecordingServiceYakin service;
    private HomeActivity home;

    @Before
    public void home() {
        shadowOf(app).grantPermissions(READ_MEDIA_AUDIO, RECORD_AUDIO);
        // Binding is registered before Home and the tabs start, so their bindService calls receive
        // this instance's binder.
        service = bindRecorder();
        home = Robolectric.setupActivity(HomeActivity.class);
        // Two seconds past start so the first tile tap is not held back by the click guard, as in
        // EntryJobsTest.
        idle(2000);
    }

    /** What the system does for the tabs' bindService: creates the service and hands its binder over. */
    public static RecordingServiceYakin bindRecorder() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate, and onBind(null) gives the binder that the shadow hands to every
        // bindService for this component. The tabs and the test thus share one service.
        RecordingServiceYakin service = Robolectric.buildService(RecordingServiceYakin.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordingServiceYakin.class), service.onBind(null));
        return service;
    }

    /** Lets the main thread catch up, its clock moved on by millis. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The service's timer ticks on the host's clock: waits (30 s at most) for the shown time to change. */
    private static String nextTime(TextView status, String before) throws InterruptedException {
        // At most 600 rounds of 50 ms, 30 s in all, because ticks follow real time. idle(0) runs
        // any posted UI update without moving the looper clock. On timeout the old text comes
        // back, and the caller's assertion then fails.
        for (int i = 0; i < 600 && status.getText().toString().equals(before); i++) {
            Thread.sleep(50);
            idle(0);
        }
        return status.getText().toString();
    }

    /** Lets a tick that was under way when the timer stopped land, then reads the timer. */
    private long settled() throws InterruptedException {
        // 300 ms of real time covers a tick that was already under way. elapsedMillis, read by
        // reflection, is the exact total and not the shown mm:ss.
        Thread.sleep(300);
        idle(0);
        return ReflectionHelpers.<Long>getField(service, "elapsedMillis");
    }

    private ActivityController<MainActivityYakin> openTile(int tile) {
        home.findViewById(tile).performClick();
        // Robolectric only records the start, so the tab activity is built from the Intent Home
        // started.
        Intent tab = shadowOf(home).getNextStartedActivity();
        ActivityController<MainActivityYakin> controller = Robolectric.buildActivity(MainActivityYakin.class, tab).setup();
        idle(0);
        return controller;
    }

    private static ShadowMediaRecorder recorder(RecordingServiceYakin service) {
        // Shadows the service's current MediaRecorder, so tests can read the rate, bit rate,
        // format, output path and state set on it.
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(service, "mediaRecorder"));
    }

    @Test
    public void recordPauseResumeSaveThenSkipListsOnlyTheSaved() throws Exception {
        ActivityController<MainActivityYakin> recordTab = openTile(R.id.clRecord);
        MainActivityYakin activity = recordTab.get();
        TextView status = activity.findViewById(R.id.tvRecordStatus);
        TextView prompt = activity.findViewById(R.id.tvRecordPrompt);
        // The button must be enabled before the first tap starts recording. After that the prompt
        // shows the in-progress text, and the foreground notification's content intent leads back
        // to Home.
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
        // The first tick moves the shown time from 00:00 to 00:01. By then the audio view's mData
        // must already hold level samples.
        assertEquals("00:01", nextTime(status, "00:00"));
        List<?> levels = ReflectionHelpers.getField(activity.findViewById(R.id.audio_view), "mData");
        assertFalse(levels.isEmpty());

        // A second tap on the same button pauses rather than stops.
        activity.findViewById(R.id.imgRecord).performClick();
        idle(0);
        assertTrue(service.isPaused());
        assertEquals(app.getString(R.string.record_resume), prompt.getText());
        // Two settled reads 1.5 s apart must agree, and the shown time must not move, so paused
        // time is not counted.
        long paused = settled();
        String shown = status.getText().toString();
        Thread.sleep(1500);
        assertEquals(paused, settled());
        assertEquals(shown, status.getText().toString());
        // btnPause resumes here. The shown time must then pass the paused value; comparing the
        // strings works because both share the zero-padded mm:ss form.
        activity.findViewById(R.id.btnPause).performClick();
        String before = shown;
        shown = nextTime(status, before);
        assertTrue(shown.compareTo(before) > 0);
        // The timer stops here. settled() reads the length the save must store, which is checked
        // at the end against both the list and the repository.
        activity.findViewById(R.id.imgRecord).performClick();
        long recorded = settled();
        shown = status.getText().toString();

        activity.findViewById(R.id.ibtnSaveRecord).performClick();
        idle(0);
        // The record tab is the activity's first fragment. Its child manager holds the options
        // dialog, and OK there completes the save, shows the toast and resets the timer to 00:00.
        RecordTabFragment tab = (RecordTabFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((androidx.fragment.app.DialogFragment) tab.getChildFragmentManager().findFragmentByTag("RecordOptionsDialog"))
                .requireDialog().findViewById(R.id.btnOptionOk).performClick();
        assertEquals(app.getString(R.string.toast_recording_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("00:00", status.getText().toString());

        // A second recording is started, then cancelled through the confirm dialog, so it must not
        // reach the file list.
        activity.findViewById(R.id.imgRecord).performClick();
        idle(0);
        activity.findViewById(R.id.ibtnCancelRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertFalse(service.isRecording());

        // Taking the tab through pause, stop and destroy stops the service, which shows up as the
        // next stopped service.
        recordTab.pause().stop().destroy();
        assertEquals(RecordingServiceYakin.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Another two seconds clear the click guard before the files tile is tapped.
        idle(2000);
        RecyclerView list = openTile(R.id.clFile).get().findViewById(R.id.rcvFav);
        // Only the saved recording is listed, and its name starts with "myrec".
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.tvFileName);
        assertTrue(name.getText().toString().startsWith("myrec"));
        // the saved length is the timer's, the paused time left out
        assertEquals(shown, ((TextView) list.getChildAt(0).findViewById(R.id.tvFileLength)).getText().toString());
        assertEquals(recorded, new RecordingRepository().getAllRecordings().get(0).getLength());
    }

    /** A device's recorder that can't prepare, as when the output folder isn't writable. */
    @Implements(MediaRecorder.class)
    public static class UnwritableRecorder extends ShadowMediaRecorder {
        /**
         * Keeps the shadow whose prepare threw, so the test can check that the service released
         * it.
         */
        static ShadowMediaRecorder last;

        @Implementation
        protected void prepare() {
            last = this;
            throw new IllegalStateException("output not writable");
        }
    }

    /** A device's recorder throws from stop() when no audio came in yet. */
    @Implements(MediaRecorder.class)
    public static class NoAudioYetRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = UnwritableRecorder.class)
    public void failedStartIsNotShownAsRecording() {
        MainActivityYakin activity = openTile(R.id.clRecord).get();
        TextView prompt = activity.findViewById(R.id.tvRecordPrompt);
        CharSequence before = prompt.getText();
        activity.findViewById(R.id.imgRecord).performClick();
        idle(0);
        assertEquals(before, prompt.getText());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, UnwritableRecorder.last.getState());
    }

    @Test
    @Config(shadows = NoAudioYetRecorder.class)
    public void stopRightAfterStartFreesTheRecorder() {
        // Start and stop run with no looper time between them, so the shadow's stop throws. The
        // service must still report not recording and leave the recorder released.
        service.startRecording(0);
        ShadowMediaRecorder recorder = recorder(service);
        service.stopRecording();
        assertFalse(service.isRecording());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void highQualityAndExtensionFromSettings() {
        // Both preferences are set before startRecording configures the recorder. High quality
        // gives 44100 Hz and 192000 bit/s. The "wav" choice shows only in the file extension,
        // while the container stays MPEG-4.
        AudioPrefs.setHighQuality(app, true);
        AudioPrefs.setEncoding(app, "wav");
        service.startRecording(0);
        ShadowMediaRecorder recorder = recorder(service);
        assertEquals(44100, recorder.getAudioSamplingRate());
        assertEquals(192000, recorder.getAudioEncodingBitRate());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertTrue(recorder.getOutputPath().endsWith(".wav"));
    }
}
