/*
 * View model for the file screens: it holds observable loading and empty flags plus
 * SingleLiveEvent streams, and forwards deletes to the repository. The constructor injects
 * dependencies through the application component, and FileViewModelBinder can also set the
 * repository field. Delete results arrive as string resource ids on toastMessage.
 */
package app.files;

import android.app.Application;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.AndroidViewModel;

import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.didagger2.MyApp;

import kb.SingleLiveEvent;

import app.recording.Recording;
import app.recording.RecordingRepository;
import app.recording.ResultCallback;

public class FileViewModel extends AndroidViewModel {
    public final ObservableBoolean loading = new ObservableBoolean(false);
    public final ObservableBoolean empty = new ObservableBoolean(false);

    private final SingleLiveEvent<Recording> selectedRecording = new SingleLiveEvent<>();
    private final SingleLiveEvent<Recording> pendingRecording = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> statusMessage = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> toastMessage = new SingleLiveEvent<>();

    RecordingRepository controller;
    Recording recording;

    public FileViewModel(Application application) {
        super(application);
        MyApp.getComponent().inject(FileViewModel.this);
    }

    public void deleteRecording(Recording recording) {
        // toastMessage is written with setValue, which LiveData allows only on the main thread, so
        // the repository callbacks must run there.
        controller.delete(recording, new ResultCallback() {
            @Override
            public void onFailure() {
                toastMessage.setValue(R.string.toast_recording_deleted_error);
            }

            @Override
            public void onSuccess() {
                toastMessage.setValue(R.string.toast_recording_deleted);
            }
        });
    }

    public SingleLiveEvent<Integer> getToastMessage() {
        return toastMessage;
    }

    public SingleLiveEvent<Integer> getStatusMessage() {
        return statusMessage;
    }

    public Recording getRecording() {
        return recording;
    }
}
