/*
 * Holds the state behind the calendar screen: the observable selected and displayed dates, loading
 * and empty flags, the repository's full list of scheduled recordings, and a day-filtered copy
 * exposed as LiveData. The constructor injects the repository, and loadRecordings fetches the
 * source once. filterRecordingsForDate derives the day list from it whenever the date is set or
 * the fragment reports new data. SingleLiveEvents carry add requests, selection, delete messages
 * and undo results to the view, and the last deleted recording is kept for undoDelete.
 */
package app.calendar;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.didagger2.MyApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.ads.FormatUtils;
import kb.SingleLiveEvent;
import app.recording.RecordingRepository;
import app.recording.ResultCallback;
import app.recording.ScheduledRecording;

public class CalendarViewModel extends ViewModel {

    private final SingleLiveEvent<Void> addRecordingEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<ScheduledRecording> recordingSelectedEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> messageEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> undoEvent = new SingleLiveEvent<>();

    // <- Repositories ->
    RecordingRepository repository;

    // <- Data ->
    private final MutableLiveData<List<ScheduledRecording>> recordingsLiveData = new MutableLiveData<>();
    private LiveData<List<ScheduledRecording>> recordingsSource;
    /**
     * Set only after a successful delete and cleared after a successful restore, so each delete
     * can be undone at most once.
     */
    private ScheduledRecording lastDeleted;

    public final ObservableBoolean isLoading = new ObservableBoolean(false);
    public final ObservableBoolean isEmpty = new ObservableBoolean(false);

    public final ObservableField<Date> selectedDate = new ObservableField<>(new Date(System.currentTimeMillis()));
    public final ObservableField<Date> calendarDate = new ObservableField<>(new Date(System.currentTimeMillis()));
    public final ObservableField<String> searchQuery = new ObservableField<>("");

    public CalendarViewModel() {
        MyApp.getComponent().inject(this);
    }

    /**
     * Fires the add request, which the fragment answers with the permission check and the detail
     * screen.
     */
    public void triggerRefresh() {
        addRecordingEvent.call();
    }

    public void deleteRecording(ScheduledRecording recording) {
        repository.delete(recording, new ResultCallback() {
            @Override
            public void onSuccess() {
                // Stored only on success, so a failed delete leaves the previous undo target in
                // place.
                lastDeleted = recording;
                messageEvent.setValue(R.string.toast_recording_deleted);
            }

            @Override
            public void onFailure() {
                messageEvent.setValue(R.string.toast_recording_deleted_error);
            }
        });
    }

    // Select and Launch Recording
    public void selectRecording(ScheduledRecording recording) {
        recordingSelectedEvent.setValue(recording);
    }

    public SingleLiveEvent<Void> getAddRecordingEvent() {
        return addRecordingEvent;
    }

    public SingleLiveEvent<Integer> getMessageEvent() {
        return messageEvent;
    }

    public SingleLiveEvent<ScheduledRecording> getRecordingSelectedEvent() {
        return recordingSelectedEvent;
    }

    // Filter recordings according to selected date
    public void filterRecordingsForDate() {
        // Does nothing before loadRecordings has run or before the source has delivered a value.
        if (recordingsSource == null || recordingsSource.getValue() == null) return;

        long dayStart = FormatUtils.startOfDay(selectedDate.get());
        long dayEnd = FormatUtils.endOfDay(selectedDate.get());

        List<ScheduledRecording> filtered = new ArrayList<>();
        // Example: for a selected day D, a recording from 23:00 on the day before to 00:30 on D
        // matches by its end time. One starting before D and ending after D matches neither test
        // and is left out.
        for (ScheduledRecording r : recordingsSource.getValue()) {
            // Starts or ends on the selected day
            if (r.getStartTime() >= dayStart && r.getStartTime() <= dayEnd
                || r.getEndTime() >= dayStart && r.getEndTime() <= dayEnd) {
                filtered.add(r);
            }
        }
        // Orders by ScheduledRecording's own natural ordering.
        Collections.sort(filtered);
        recordingsLiveData.setValue(filtered);
    }

    public LiveData<List<ScheduledRecording>> getRecordings() {
        return recordingsLiveData;
    }

    // Load all recordings from the repository
    public LiveData<List<ScheduledRecording>> loadRecordings() {
        // Later calls return the same LiveData instance instead of querying the repository again.
        if (recordingsSource != null) return recordingsSource;

        isLoading.set(true);
        recordingsSource = repository.getAllScheduledRecordings();
        // isLoading only spans obtaining the LiveData, not the later arrival of its value.
        isLoading.set(false);

        return recordingsSource;
    }

    public SingleLiveEvent<Boolean> getUndoEvent() {
        return undoEvent;
    }

    // Set selected date and filter recordings
    public void setSelectedDate(Date date) {
        selectedDate.set(date);
        filterRecordingsForDate();
    }

    public void undoDelete() {
        // With nothing stored, for example a second Undo tap after a successful restore, the view
        // is told false without calling the repository.
        if (lastDeleted == null) {
            undoEvent.setValue(false);
            return;
        }

        repository.restore(lastDeleted, new ResultCallback() {
            @Override
            public void onSuccess() {
                lastDeleted = null;
                undoEvent.setValue(true);
            }

            @Override
            public void onFailure() {
                undoEvent.setValue(false);
            }
        });
    }
}
