/*
 * Holds the editable scheduled recording behind the add and edit screen, plus the flags its layout
 * binds to. A recording arrives through createRecording or the asynchronous loadRecording. After
 * that, the setters rebuild or change it, rerun the local checks and an overlap query against the
 * repository, and fire saveEvent. save repeats every check, then inserts or updates according to
 * Mode and posts one SaveResult. Until a recording is present, every setter does nothing.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.raldanix.voicerecorder.voicememos.didagger2.MyApp;

import java.util.Calendar;

import app.recording.RecordingRepository;
import app.recording.ResultCallback;
import app.recording.ScheduledCallback;
import app.recording.ScheduledRecording;
import kb.SingleLiveEvent;

/**
 * State of the scheduled recording screen: the recording being added or edited, and the checks
 * the layout shows on it. A recording may be saved when it has a title, starts in the future,
 * ends after it starts and overlaps no other scheduled recording.
 */
public class ScheduledRecordingModel extends ViewModel {

    public enum Mode { ADD, EDIT }

    public enum DatePickerField { DATE_START, DATE_END }

    public enum TimePickerField { TIME_START, TIME_END }

    public enum SaveResult { SAVED, ERROR }

    // <- Repositories ->
    RecordingRepository repository;

    /**
     * setTimes puts a fresh instance here on every time change, while setTitle changes the held
     * instance in place and notifies only through title.
     */
    public final ObservableField<ScheduledRecording> recording = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    /** A recording is there to edit: the date and time fields show. */
    public final ObservableBoolean enabled = new ObservableBoolean(false);
    /** A recording is being loaded: the date and time fields stay hidden until it arrives. */
    public final ObservableBoolean startTimeSet = new ObservableBoolean(false);
    /** The start lies in the future. */
    public final ObservableBoolean saving = new ObservableBoolean(false);
    /** The end lies after the start. */
    public final ObservableBoolean repeat = new ObservableBoolean(false);
    /** No other scheduled recording overlaps this one. */
    public final ObservableBoolean deleted = new ObservableBoolean(false);
    /** Title, start and end are good: with no overlap, the save button looks enabled. */
    public final ObservableBoolean active = new ObservableBoolean(false);

    private final SingleLiveEvent<SaveResult> saveResult = new SingleLiveEvent<>();
    /**
     * Fired by setTitle and setTimes only; createRecording and loadRecording never fire it, so
     * loading a recording is not reported as a change.
     */
    private final SingleLiveEvent<Void> saveEvent = new SingleLiveEvent<>();

    public ScheduledRecordingModel() {
        MyApp.getComponent().inject(this);
    }

    /**
     * Seeds the title the screen reads before a recording is created or loaded.
     */
    public void init() {
        // Only an unset title is seeded, so a repeated call keeps any text already there.
        if (title.get() == null) {
            title.set("");
        }
    }

    public void createRecording(ScheduledRecording scheduledRecording) {
        recording.set(scheduledRecording);
        title.set(scheduledRecording.getTitle());
        enabled.set(true);
        validate();
    }

    public void loadRecording(int id) {
        startTimeSet.set(true);
        repository.getScheduledRecording(id, new ScheduledCallback() {
            @Override
            public void onResult(ScheduledRecording scheduledRecording) {
                startTimeSet.set(false);
                createRecording(scheduledRecording);
            }

            @Override
            public void onFailure() {
                // On failure recording stays null and enabled stays false, so the fields stay
                // hidden and every setter returns at its null check.
                startTimeSet.set(false);
            }
        });
    }

    public void setTitle(String newTitle) {
        ScheduledRecording current = recording.get();
        if (current == null) return;
        current.setTitle(newTitle);
        title.set(newTitle);
        // Only updateChecks runs here, because a title change leaves the times alone and needs no
        // new overlap query.
        updateChecks();
        saveEvent.call();
    }

    /**
     * @param month 0-based, as the date picker gives it
     */
    public void setDate(DatePickerField field, int year, int month, int day) {
        ScheduledRecording current = recording.get();
        if (current == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(field == DatePickerField.DATE_START ? current.getStartTime() : current.getEndTime());
        // Only year, month and day change; the hour, minute and seconds of the old value stay, so
        // a start at 14:30 moved to another day is still at 14:30.
        calendar.set(year, month, day);
        setTimes(current, field == DatePickerField.DATE_START, calendar.getTimeInMillis());
    }

    public void setTime(TimePickerField field, int hour, int minute) {
        ScheduledRecording current = recording.get();
        if (current == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(field == TimePickerField.TIME_START ? current.getStartTime() : current.getEndTime());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so picking the current minute gives a start already
        // past: at 10:15:40, choosing 10:15 yields 10:15:00 and saving turns false.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The date stays as it was, so an end time earlier in the day than the start, on the same
        // date, leaves repeat false until the end date is moved.
        setTimes(current, field == TimePickerField.TIME_START, calendar.getTimeInMillis());
    }

    /**
     * A copy is set, since the field ignores the same instance and the layout would keep the old
     * times.
     */
    private void setTimes(ScheduledRecording current, boolean start, long time) {
        recording.set(new ScheduledRecording(current.getId(), current.getTitle(),
                start ? time : current.getStartTime(), start ? current.getEndTime() : time));
        validate();
        saveEvent.call();
    }

    /**
     * Assumes recording is set, which holds because its callers reach it only after storing one.
     * The start is compared with the clock at this moment, so the flag does not change by itself
     * as time passes.
     */
    private void updateChecks() {
        ScheduledRecording current = recording.get();
        boolean startValid = current.getStartTime() > System.currentTimeMillis();
        boolean endValid = current.getEndTime() > current.getStartTime();
        saving.set(startValid);
        repeat.set(endValid);
        active.set(startValid && endValid && !TextUtils.isEmpty(current.getTitle()));
    }

    private void validate() {
        updateChecks();
        ScheduledRecording current = recording.get();
        // The recording's own id goes along with its times; deleted keeps its old value until this
        // callback answers.
        repository.isSlotFree(current.getStartTime(), current.getEndTime(), current.getId(), new ResultCallback() {
            @Override
            public void onSuccess() {
                deleted.set(true);
            }

            @Override
            public void onFailure() {
                deleted.set(false);
            }
        });
    }

    /**
     * Checks the recording again (time has passed, another one may have been saved), then adds
     * or updates it. The result arrives once through getSaveResult.
     */
    public void save(final Mode mode) {
        final ScheduledRecording current = recording.get();
        // The local checks run again against the current clock, so a start that has passed since
        // it was picked gives ERROR without asking the repository.
        if (current == null || TextUtils.isEmpty(current.getTitle())
                || current.getStartTime() <= System.currentTimeMillis()
                || current.getEndTime() <= current.getStartTime()) {
            saveResult.setValue(SaveResult.ERROR);
            return;
        }
        final ResultCallback saved = new ResultCallback() {
            @Override
            public void onSuccess() {
                // setValue is LiveData's main-thread setter, so the repository has to deliver
                // these callbacks on the main thread.
                saveResult.setValue(SaveResult.SAVED);
            }

            @Override
            public void onFailure() {
                saveResult.setValue(SaveResult.ERROR);
            }
        };
        repository.isSlotFree(current.getStartTime(), current.getEndTime(), current.getId(), new ResultCallback() {
            @Override
            public void onSuccess() {
                if (mode == Mode.EDIT) {
                    repository.updateScheduledRecording(current, saved);
                } else {
                    repository.insertScheduledRecording(current, saved);
                }
            }

            @Override
            public void onFailure() {
                // Also updates the overlap flag, so the layout shows why saving failed.
                deleted.set(false);
                saveResult.setValue(SaveResult.ERROR);
            }
        });
    }

    public LiveData<SaveResult> getSaveResult() {
        return saveResult;
    }

    /**
     * Fires on each change the user makes.
     */
    public LiveData<Void> saveEvent() {
        return saveEvent;
    }
}
