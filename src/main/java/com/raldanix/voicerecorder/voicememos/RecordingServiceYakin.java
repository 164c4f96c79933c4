package com.raldanix.voicerecorder.voicememos;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.raldanix.voicerecorder.voicememos.didagger2.MyApp;
import com.raldanix.voicerecorder.voicememos.ui.activities.HomeActivity;

import app.ads.AudioPrefs;
import app.ads.FormatUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import app.recording.IdCallback;
import app.recording.Recording;
import app.recording.RecordingRepository;
import app.recording.ScheduledCallback;
import app.recording.ScheduledRecording;

public class RecordingServiceYakin extends Service {
    /**
     * Listener for callbacks during recording events
     */
    public interface RecordingListener {
        void onAmplitude(int amplitude);

        void onSkipped();

        void onResumed();

        void onStarted();

        void onPaused();

        void onTick(int duration);

        void onSaved(Recording recording);
    }

    /**
     * Binder that hands out this service.
     */
    public class LocalBinder extends Binder {
        public RecordingServiceYakin getService() {
            return RecordingServiceYakin.this;
        }
    }

    /**
     * Static counters shared by all instances. They are incremented in onCreate, onDestroy and
     * onStartCommand and never reset here.
     */
    public static int createCount = 0;
    public static int destroyCount = 0;
    public static int startCommandCount = 0;

    @Inject
    RecordingRepository repository;
    private final String className = getClass().getSimpleName();
    private String fileName = null;
    private String filePath = null;
    private MediaRecorder mediaRecorder = null;
    private long startTime = 0;
    private long elapsedMillis = 0;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * A local binder hands out this instance directly, so it only works for clients in the same
     * process.
     */
    private final IBinder binder = new LocalBinder();
    private boolean recording = false;
    private boolean paused = false;
    private RecordingListener listener = null;

    /**
     * Platform specific channel creation, only necessary in Android O or newer
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createChannel() {
        // Called for every notification. Re-creating an existing channel id does not add a channel
        // or change its importance.
        final String CHANNEL_ID = "recording_service";

        // IMPORTANCE_LOW shows the notification without sound.
        final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Recording Service", NotificationManager.IMPORTANCE_LOW);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        return CHANNEL_ID;
    }

    /**
     * Build a notification to keep the service alive while it runs
     * @return notification to start service in foreground
     */
    private Notification buildNotification() {
        String CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = createChannel();
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(2131231200)
                .setContentTitle(getString(R.string.notification_recording))
                .setContentText(getString(R.string.notification_recording_text))
                .setOngoing(true);

        try {
            final Intent resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
            builder.setContentIntent(PendingIntent.getActivities(getApplicationContext(), 0, new Intent[]{resultIntent}, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            // newer platforms require an explicit mutability flag
            final Intent resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
            builder.setContentIntent(PendingIntent.getActivities(getApplicationContext(), 0, new Intent[]{resultIntent}, PendingIntent.FLAG_MUTABLE));
        }

        return builder.build();
    }

    /**
     * Check for the storage and audio recording permissions
     * @return has all permissions
     */
    private boolean hasPermissions() {
        // Both permissions must be granted. If either is missing, a scheduled recording is not
        // started, but its entry is still deleted. From Android 13 there is no storage permission
        // to ask for (the app asks for READ_MEDIA_AUDIO instead), so only the microphone counts.
        final int storagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PackageManager.PERMISSION_GRANTED
                : ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int recordPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        return (storagePermission == PackageManager.PERMISSION_GRANTED) && (recordPermission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Stop the recording once the maximum duration is reached
     */
    private void onRecorderInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            // The limit is the scheduled duration set in startRecording. Reaching it stops and
            // saves the recording like a manual stop.
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                stopRecording();
                break;
        }
    }

    public static Intent newIntent(Context context, boolean activityCall) {
        Intent intent = new Intent(context.getApplicationContext(), RecordingServiceYakin.class);
        // This key must match the one read in onStartCommand. When the extra is absent it reads as
        // false, which takes the scheduled path.
        intent.putExtra("com.recorder.voicerecoder.audiorecoder.soundrecoder.EXTRA_ACTIVITY_STARTER", activityCall);
        return intent;
    }

    /**
     * Creates a new file name and file path for the recording
     */
    private void createFilePath() {
        // The name comes from the current time in milliseconds, so two recordings started in the
        // same millisecond get the same path.
        fileName = "myrec" + System.currentTimeMillis();
        filePath = FormatUtils.getRecordingDirectory(this) + "/" + fileName
                + "." + AudioPrefs.getFileExtension(getApplicationContext());

        Log.e("xxxttt", filePath);

        Log.d("SCHEDULED_RECORDER_TAG", "mFilePath =  " + filePath);
    }

    /**
     * Tracks the duration of the recording and reports it with the current amplitude every 100 ms.
     */
    private void startTimer() {
        timer = new Timer();
        // Each new recording counts from zero. resumeRecording does not reset this value.
        elapsedMillis = 0;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // cancel() stops only future runs, so this tick still finishes below.
                if (timerTask == null) {
                    cancel();
                }

                // Duration is counted in timer ticks of 100 ms, not from the wall clock.
                elapsedMillis += 100;

                // NOTE: updates listener as seconds
                if (listener != null) {
                    // The cast applies before the division, so this is integer division. 2,500 ms
                    // reports 2 seconds.
                    listener.onTick((int) elapsedMillis / 1000);
                }

                if (listener != null) {
                    if (mediaRecorder != null) {
                        try {
                            // getMaxAmplitude returns the peak since its previous call, so each
                            // tick reports the peak of roughly the last 100 ms. Catching here
                            // keeps an exception from ending the Timer thread.
                            listener.onAmplitude(mediaRecorder.getMaxAmplitude());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // Each call creates a new Timer thread, which pause, skip and stop cancel. The first tick
        // comes after 100 ms, then one every 100 ms at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 100, 100);
    }

    /**
     * Returns status for service
     */
    public boolean isRecording() {
        return recording;
    }
    public boolean isPaused() {
        return paused;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        createCount++;
        super.onCreate();

        MyApp.getComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        destroyCount++;
        super.onDestroy();

        // If the service is destroyed mid-recording, the recording is still stopped and saved.
        if (mediaRecorder != null) {
            stopRecording();
        }

        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Starts the next scheduled recording unless the service was started from an activity.
     * @return START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startCommandCount++;
        // NOTE: started from an activity, nothing to schedule
        final boolean activityCall = intent.getBooleanExtra("com.recorder.voicerecoder.audiorecoder.soundrecoder.EXTRA_ACTIVITY_STARTER", false);
        if (activityCall) {
            return Service.START_NOT_STICKY;
        }

        repository.getNextScheduledRecording(new ScheduledCallback() {
            @Override
            public void onResult(ScheduledRecording nextRecording) {
                // The difference is narrowed to int and becomes the recorder's max duration in
                // milliseconds. For example, a 30-minute slot gives 1,800,000.
                final int duration = (int) (nextRecording.getEndTime() - nextRecording.getStartTime());

                // Nothing starts when a recording is already running or a permission is missing.
                if (!recording && hasPermissions()) {
                    startRecording(duration);
                }

                // The scheduled entry is deleted whether or not a recording was started.
                repository.delete(nextRecording, null);

                // Exceptions thrown by startService in this block are dropped. On O and newer the
                // call is posted to the main thread, outside this try.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                startService(ScheduledRecordingService.newIntent(RecordingServiceYakin.this));
                            }
                        });
                    } else {
                        startService(ScheduledRecordingService.newIntent(RecordingServiceYakin.this));
                    }
                } catch (Exception e) {
                    // ignored
                }
            }

            @Override
            public void onFailure() {
                final String logMessage = className + " - getNextScheduledRecording(): error in retrieving next scheduled recording";
                Log.e("SCHEDULED_RECORDER_TAG", logMessage);
            }
        });

        // START_NOT_STICKY: if the system kills the service, it is not recreated until another
        // start request arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * Pauses the recording.
     */
    public void pauseRecording() {
        try {
            mediaRecorder.pause();
            paused = true;

            if (listener != null) {
                listener.onPaused();
            }

            if (timerTask != null) {
                // Cancelling the timer stops elapsedMillis from advancing while paused and ends its
                // thread.
                timer.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            System.out.println("RecordingService.pauseRecording e = " + e);
        }
    }

    /**
     * Resumes the recording.
     */
    public void resumeRecording() {
        try {
            mediaRecorder.resume();
            paused = false;

            if (listener != null) {
                listener.onResumed();
            }

            // A new Timer is created on each resume. elapsedMillis is not reset, so the reported
            // duration continues from the pause.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (timerTask == null) {
                        cancel();
                    }

                    elapsedMillis += 100;

                    // NOTE: updates listener as seconds
                    if (listener != null) {
                        listener.onTick((int) elapsedMillis / 1000);
                    }

                    if (listener != null) {
                        if (mediaRecorder != null) {
                            try {
                                listener.onAmplitude(mediaRecorder.getMaxAmplitude());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

            timer.scheduleAtFixedRate(timerTask, 100, 100);
        } catch (Exception e) {
            System.out.println("RecordingService.resumeRecording e = " + e);
        }
    }

    public void setListener(RecordingListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the recording without saving it
     */
    public void skipFileRecord() {
        // Stops without inserting a repository entry, and deletes the file written so far.
        try {
            mediaRecorder.stop();
            mediaRecorder.release();
            new File(filePath).delete();

            recording = false;
            paused = false;
            mediaRecorder = null;

            elapsedMillis = 0;

            if (listener != null) {
                listener.onSkipped();
            }

            if (timerTask != null) {
                timer.cancel();
                timerTask = null;
            }

            if (listener == null) {
                // With no listener attached the service stops itself. With a listener it stays
                // alive.
                stopSelf();
            }

            stopForeground(true);
        } catch (Exception e) {
            System.out.println("RecordingService.skipFileRecord e = " + e);
        }
    }

    /**
     * Starts a new recording limited to the given duration and notifies the listener
     */
    public void startRecording(int duration) {
        try {
            // Enters the foreground with notification id 2 before the recorder is set up.
            startForeground(2, buildNotification());

            createFilePath();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then format, then encoder, output file
            // and limits, and all of it before prepare() and start().
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            // The limit is in milliseconds. A zero or negative value disables it.
            mediaRecorder.setMaxDuration(duration);
            mediaRecorder.setAudioChannels(1);

            if (AudioPrefs.isHighQuality(this)) {
                // High quality means 44.1 kHz at 192 kbps. Otherwise the recorder's defaults
                // apply.
                mediaRecorder.setAudioSamplingRate(44100);
                mediaRecorder.setAudioEncodingBitRate(192000);
            }

            // Lets the max-duration event call stopRecording.
            mediaRecorder.setOnInfoListener(this::onRecorderInfo);

            mediaRecorder.prepare();
            mediaRecorder.start();

            startTime = System.currentTimeMillis();
            recording = true;
            paused = false;

            startTimer();

            if (listener != null) {
                listener.onStarted();
            }
        } catch (Exception e) {
            final String logMessage = className + " - startRecording(): prepare() failed" + e.toString();
            Log.e("SCHEDULED_RECORDER_TAG", logMessage);
            // Nothing records: the recorder is released and the recording notification goes.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            stopForeground(true);
        }
    }

    /**
     * Stops the recording, saves it and notifies the listener
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void stopRecording() {
        try {
            // If stop() throws, as it does when no audio came in yet, the catch below skips saving
            // and still releases the recorder and the timer.
            mediaRecorder.stop();
            mediaRecorder.release();

            recording = false;
            paused = false;
            mediaRecorder = null;

            // The saved duration is the timer's elapsedMillis, a multiple of 100 ms.
            final Recording recording = new Recording(fileName, filePath, elapsedMillis, System.currentTimeMillis(), 0);

            repository.insertRecording(recording, new IdCallback() {
                @Override
                public void onResult(long id) {
                    if (listener != null) {
                        // The new id is set only when a listener is attached. On failure the
                        // listener receives the recording without an id.
                        recording.setId((int) id);
                        listener.onSaved(recording);
                    }
                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onSaved(recording);
                    }
                }
            });

            if (timerTask != null) {
                timer.cancel();
                timerTask = null;
            }

            if (listener == null) {
                stopSelf();
            }

            // stopForeground(true) also removes the recording notification.
            stopForeground(true);
        } catch (Exception e) {
            System.out.println("RecordingService.stopRecording e = " + e);
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
                recording = false;
                paused = false;
                timer.cancel();
                timerTask = null;
                stopForeground(true);
            }
        }
    }
}
