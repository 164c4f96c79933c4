/*
 * Each start of this service asks the repository for the next scheduled recording and then stops
 * itself for that start. A result sets an exact wake-up alarm at the recording's start time, and a
 * failure cancels the alarm. Both paths build their PendingIntent in recordingIntent, so the
 * cancel targets the same alarm slot the set call fills.
 */
package com.raldanix.voicerecorder.voicememos;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.raldanix.voicerecorder.voicememos.didagger2.MyApp;

import app.recording.RecordingRepository;
import app.recording.ScheduledCallback;
import app.recording.ScheduledRecording;

/**
 * Keeps one alarm set for the next scheduled recording. At its start time the alarm starts
 * RecordingServiceYakin on its scheduled path, which records it and starts this service again
 * for the one after. With none left the alarm is cancelled.
 */
public class ScheduledRecordingService extends Service {

    /** One request code, so a new alarm replaces the one set before. */
    private static final int REQUEST_CODE = 1;

    /**
     * Set by the injection in onCreate, and Android calls onCreate before onStartCommand, so it is
     * in place when the lookup starts.
     */
    RecordingRepository repository;

    public static Intent newIntent(Context context) {
        return new Intent(context, ScheduledRecordingService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApp.getComponent().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        repository.getNextScheduledRecording(new ScheduledCallback() {
            @Override
            public void onResult(ScheduledRecording recording) {
                // RTC_WAKEUP counts in wall-clock milliseconds, matching getStartTime, and wakes
                // the device; the AllowWhileIdle variant still fires while the device idles.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, recording.getStartTime(), recordingIntent());
                // stopSelf(startId) stops the service only if no newer start has arrived, so a
                // start made while this lookup ran keeps it alive for its own callback.
                stopSelf(startId);
            }

            @Override
            public void onFailure() {
                alarmManager.cancel(recordingIntent());
                stopSelf(startId);
            }
        });
        // If the process dies the service is not recreated; an alarm already set stays with
        // AlarmManager.
        return START_NOT_STICKY;
    }

    /**
     * The recorder calls startForeground as soon as it records, so from O on it is started as a
     * foreground service.
     */
    private PendingIntent recordingIntent() {
        Intent intent = RecordingServiceYakin.newIntent(this, false);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(this, REQUEST_CODE, intent, flags);
        }
        return PendingIntent.getService(this, REQUEST_CODE, intent, flags);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
