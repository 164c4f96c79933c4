/*
 * Checks the scheduled-recording chain. ScheduledRecordingService arms an alarm for the earliest
 * stored entry, and that alarm's PendingIntent starts RecordingServiceYakin. RecordingServiceYakin
 * records for the entry's length, saves the file and starts ScheduledRecordingService again so
 * that it re-arms. The test plays the system's part at each step, starting each service from the
 * Intent the previous step left behind. Finally it deletes the last entry and checks that no alarm
 * stays armed.
 */
package com.raldanix.voicerecorder.voicememos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import app.recording.RecordingRepository;
import app.recording.ScheduledCallback;
import app.recording.ScheduledRecording;

@RunWith(RobolectricTestRunner.class)
public class ScheduledRecordingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow alarm manager keeps the alarms that were set, so trigger times and PendingIntents
     * can be read without waiting.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    private void schedule() {
        // startCommand(0, 1) passes flags 0 and start id 1. The idle lets work posted to the main
        // looper finish before the alarms are read.
        Robolectric.buildService(ScheduledRecordingService.class, ScheduledRecordingService.newIntent(app)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm for the next entry starts the recorder, which records it for its length, saves it, drops it and re-arms. */
    @Test
    public void alarmRecordsNextEntryThenRearmsUntilNoneLeft() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        long now = System.currentTimeMillis();
        RecordingRepository repository = new RecordingRepository();
        // Inserted out of order so the alarm must follow start time, not insertion order. "next"
        // starts in one hour (3,600,000 ms) and lasts 60,000 ms; "later" starts in two hours.
        repository.insertScheduledRecording(new ScheduledRecording("later", now + 7_200_000, now + 9_000_000), null);
        repository.insertScheduledRecording(new ScheduledRecording("next", now + 3_600_000, now + 3_660_000), null);
        schedule();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(now + 3_600_000, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RecordingServiceYakin.class.getName(), fired.getComponent().getClassName());

        RecordingServiceYakin recorder = Robolectric.buildService(RecordingServiceYakin.class, fired).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.isRecording());
        // At the set length the recorder reports its limit, as a device's would: the recording is saved.
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "mediaRecorder");
        // The entry's length, 3,660,000 − 3,600,000 = 60,000 ms, becomes the recorder's maximum
        // duration.
        assertEquals(60_000, shadowOf(mediaRecorder).getMaxDuration());
        // Calls the info listener the service registered with the max-duration code, which is what
        // ends a timed recording.
        shadowOf(mediaRecorder).getInfoListener().onInfo(mediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, repository.getAllRecordings().size());
        // After saving, the recorder starts ScheduledRecordingService. Running it again leaves a
        // single alarm, for "later".
        Intent rearm = shadowOf(app).getNextStartedService();
        assertEquals(ScheduledRecordingService.class.getName(), rearm.getComponent().getClassName());
        schedule();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + 7_200_000, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Deletes whatever the repository now gives as next, which is "later". Once the idle has
        // run the delete, scheduling finds no entry and sets no alarm.
        repository.getNextScheduledRecording(new ScheduledCallback() {
            public void onResult(ScheduledRecording r) { repository.delete(r, null); }
            public void onFailure() { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        schedule();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
