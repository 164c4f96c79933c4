/*
 * Mirrors the recording service's state into observable fields for the record tab and passes the
 * tab's button actions back to it. startService starts and binds the service, and
 * onServiceConnected registers this model as the service's listener and copies its current state
 * in. The service's callbacks then move the flags and elapsed time, and stopService detaches,
 * unbinds and stops it. Every action does nothing until a connection exists and a recording has
 * been started, and the flags change only when the service reports back, never when an action is
 * sent.
 */
package recorder;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.raldanix.voicerecorder.voicememos.RecordingServiceYakin;

import app.recording.Recording;
import kb.SingleLiveEvent;

/**
 * State of the record tab, kept in step with RecordingServiceYakin while the activity is visible.
 * Ticks and amplitudes arrive on the service's timer thread.
 */
public class RecordViewModel extends AndroidViewModel implements RecordingServiceYakin.RecordingListener {
    /**
     * Set only while sound is being captured, so it is false while paused; pauseOrResume reads it
     * to choose between pause and resume.
     */
    public final ObservableBoolean recordingInProgress = new ObservableBoolean(false);
    /**
     * Stays true from the start until a save, a skip or stopService, and this includes time spent
     * paused; stop, skip and pause all check it first.
     */
    public final ObservableBoolean recordingStarted = new ObservableBoolean(false);
    /**
     * True only between onServiceConnected and a disconnect or stopService, which is the span in
     * which service is not null.
     */
    public final ObservableBoolean recordEnabled = new ObservableBoolean(false);
    /**
     * Milliseconds, as FormatUtils.formatDuration reads a recording's length.
     */
    public final ObservableInt elapsedTime = new ObservableInt(0);

    private final MutableLiveData<Integer> amplitude = new MutableLiveData<>();
    private final SingleLiveEvent<Recording> savedRecording = new SingleLiveEvent<>();

    /**
     * Null before the connection is made and again after a disconnect or stopService, so every
     * action checks it first.
     */
    private RecordingServiceYakin service;
    /**
     * Holds the result of bindService, so unbindService is only called for a binding that
     * succeeded; unbinding a connection that was never bound throws IllegalArgumentException.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RecordingServiceYakin.LocalBinder) binder).getService();
            service.setListener(RecordViewModel.this);
            // Copying the service's state lets a screen that reopens during a recording show it: a
            // paused recording gives recordingStarted true and recordingInProgress false.
            recordingStarted.set(service.isRecording());
            recordingInProgress.set(service.isRecording() && !service.isPaused());
            recordEnabled.set(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            recordEnabled.set(false);
        }
    };

    public RecordViewModel(Application application) {
        super(application);
    }

    public void startService(Intent intent) {
        final Context context = getApplication();
        // A started service keeps running after it is unbound, so a recording outlives the screen
        // until stopService stops it.
        context.startService(intent);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds and stops the service; a recording still running is saved by the service's onDestroy.
     */
    public void stopService(Intent intent) {
        final Context context = getApplication();
        if (service != null) {
            // Detaching first keeps callbacks raised while the service shuts down, such as a save,
            // from reaching this model.
            service.setListener(null);
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // The service is destroyed only once it is both unbound and stopped, which is why both
        // calls are made.
        context.stopService(intent);
        service = null;
        recordEnabled.set(false);
        reset();
    }

    public void startRecording() {
        if (service != null) {
            // The flags are not set here; they change when the service calls onStarted.
            service.startRecording(0);
        }
    }

    public void pauseOrResume() {
        if (service == null || !recordingStarted.get()) {
            return;
        }
        // In progress means pause, and otherwise (paused) means resume; the flag itself flips only
        // in onPaused or onResumed.
        if (recordingInProgress.get()) {
            service.pauseRecording();
        } else {
            service.resumeRecording();
        }
    }

    public void stopRecording() {
        if (service != null && recordingStarted.get()) {
            service.stopRecording();
        }
    }

    public void skipRecording() {
        if (service != null && recordingStarted.get()) {
            service.skipFileRecord();
        }
    }

    public LiveData<Integer> getAmplitude() {
        return amplitude;
    }

    public SingleLiveEvent<Recording> getSavedRecording() {
        return savedRecording;
    }

    private void reset() {
        recordingStarted.set(false);
        recordingInProgress.set(false);
        elapsedTime.set(0);
    }

    @Override
    public void onAmplitude(int amplitude) {
        // postValue is used because this call arrives on the timer thread; if several values are
        // posted before the main thread runs, only the last one is delivered.
        this.amplitude.postValue(amplitude);
    }

    @Override
    public void onSkipped() {
        reset();
    }

    @Override
    public void onResumed() {
        recordingInProgress.set(true);
    }

    @Override
    public void onStarted() {
        // Clearing the time makes each new recording count from zero, whatever a previous one left
        // behind.
        elapsedTime.set(0);
        recordingStarted.set(true);
        recordingInProgress.set(true);
    }

    @Override
    public void onPaused() {
        recordingInProgress.set(false);
    }

    /**
     * Converts the service's count to the milliseconds elapsedTime holds, so a tick of 75 sets
     * 75000.
     */
    @Override
    public void onTick(int duration) {
        // the service counts whole seconds
        elapsedTime.set(duration * 1000);
    }

    @Override
    public void onSaved(Recording recording) {
        // The flags are reset before the recording is published, so an observer that reacts to the
        // save already sees the idle state.
        reset();
        savedRecording.setValue(recording);
    }
}
