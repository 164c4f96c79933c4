/*
 * Keeps the record screen's icon, prompt, enabled state and elapsed-time text in step with four
 * observables on RecordViewModel. Each observable and the viewModel variable own one bit in
 * mDirtyFlags. The listener callbacks and setViewModel set those bits and request a rebind.
 * executeBindings later takes a snapshot of the bits, clears them, and recomputes only the values
 * whose bits are set. The fields also depend on each other: recordingStarted is read only while
 * recordEnabled is true, and recordingInProgress is read only once recording has started.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ui.fragments.record.AudioLevelViewYakin;

import app.ads.FormatUtils;
import recorder.RecordViewModel;

/**
 * Binds the record button, the prompt text and the elapsed time of fragment_record to RecordViewModel.
 */
public class FragmentRecordBindingImpl extends FragmentRecordBinding {

    /**
     * Maps layout view ids to slots in the array that mapBindings fills. The private constructor
     * casts those slots into the superclass fields.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_record, 4);
        sViewsWithIds.put(R.id.imgViewRecord, 5);
        sViewsWithIds.put(R.id.infoSetting, 6);
        sViewsWithIds.put(R.id.btnPause, 7);
        sViewsWithIds.put(R.id.audio_view, 8);
        sViewsWithIds.put(R.id.lottie_animation_view, 9);
        sViewsWithIds.put(R.id.ibtnCancelRecord, 10);
        sViewsWithIds.put(R.id.ibtnSaveRecord, 11);
    }

    /**
     * Bit layout: 0x1 recordingInProgress, 0x2 recordingStarted, 0x4 elapsedTime, 0x8
     * recordEnabled, 0x10 the viewModel variable, and 0x20 a full invalidate. Higher bits are set
     * only inside executeBindings to steer its branches. The starting value of -1 makes
     * hasPendingBindings report true before the first bind.
     */
    private long mDirtyFlags = -1L;
    /**
     * Root scroll view. It is kept only so its tag can be cleared, and no value is bound to it.
     */
    @NonNull
    private final NestedScrollView mboundView0;

    public FragmentRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the inflated tree and collects views into a 12-slot array, using sViewsWithIds
        // plus the tags that the binding layout places on bound views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private FragmentRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 4 matches the observable slots 0 to 3 that executeBindings registers and
        // onFieldChange dispatches on.
        super(bindingComponent, root, 4,
              (AudioLevelViewYakin) bindings[8],
              (Button) bindings[7],
              (ImageView) bindings[3],
              (ConstraintLayout) bindings[4],
              (ImageButton) bindings[10],
              (ImageButton) bindings[11],
              (ImageView) bindings[5],
              (TextView) bindings[6],
              (LottieAnimationView) bindings[9],
              (TextView) bindings[2],
              (TextView) bindings[1]);
        // Clears the tags that mapBindings used to find these views, which leaves each view's tag
        // free for other code.
        this.imgRecord.setTag(null);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvRecordPrompt.setTag(null);
        this.tvRecordStatus.setTag(null);
        // Links the root view to this binding so DataBindingUtil can find the binding from the
        // view later.
        setRootTag(root);
        // Forces the first pass to compute every value and to register every observable.
        invalidateAll();
    }

    public void invalidateAll() {
        // The 0x20 bit falls inside every mask executeBindings tests, so a single bit triggers a
        // full recompute.
        synchronized (this) { mDirtyFlags = 0x20L; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit left unprocessed counts as pending, including bits that arrived after the last
        // snapshot was taken.
        synchronized (this) { return mDirtyFlags != 0L; }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock lets changes that arrive during this pass set
            // fresh bits, and those bits schedule another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        RecordViewModel viewModel = this.viewModel;
        String elapsedText;
        boolean recordEnabled;
        boolean imgRecordEnabled;
        // 0x3f covers all six input bits. With none set, only the helper bits could select work,
        // and those are not set yet.
        if ((dirtyFlags & 0x3fL) != 0L) {
            // 0x34 is elapsedTime, viewModel or invalidate. A change to any other observable
            // leaves the status text untouched.
            if ((dirtyFlags & 0x34L) != 0L) {
                ObservableInt viewModelElapsedTime;
                if (viewModel != null) {
                    viewModelElapsedTime = viewModel.elapsedTime;
                } else {
                    viewModelElapsedTime = null;
                }
                // Registers slot 2 on the current observable, or drops it when null. Future
                // changes then arrive through onFieldChange case 2 as bit 0x4.
                updateRegistration(2, viewModelElapsedTime);
                // With no model or no observable, the duration is formatted from 0, so a detached
                // binding still writes a time string.
                elapsedText = FormatUtils.formatDuration(viewModelElapsedTime != null ? viewModelElapsedTime.get() : 0);
            } else {
                elapsedText = null;
            }
            // 0x3b is every input bit except elapsedTime, because the icon, the prompt and the
            // enabled flag do not depend on the duration.
            long enabledFlags = dirtyFlags & 0x3bL;
            if (enabledFlags != 0L) {
                ObservableBoolean viewModelRecordEnabled;
                if (viewModel != null) {
                    viewModelRecordEnabled = viewModel.recordEnabled;
                } else {
                    viewModelRecordEnabled = null;
                }
                updateRegistration(3, viewModelRecordEnabled);
                if (viewModelRecordEnabled != null) {
                    recordEnabled = viewModelRecordEnabled.get();
                } else {
                    recordEnabled = false;
                }
                if (enabledFlags != 0L) {
                    if (recordEnabled) {
                        // 0x80 marks that recordingStarted must be read. When recording is
                        // disabled, that observable is neither read nor re-registered in this
                        // pass.
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0x38L) != 0L) {
                    dirtyFlags |= recordEnabled ? 0x8000L : 0x4000L;
                }
                // The enabled state is taken only when its own inputs (0x38: recordEnabled,
                // viewModel, invalidate) changed. Otherwise it stays false and is not applied
                // further down.
                imgRecordEnabled = (dirtyFlags & 0x38L) != 0L ? recordEnabled : false;
            } else {
                imgRecordEnabled = false;
                recordEnabled = false;
            }
        } else {
            elapsedText = null;
            imgRecordEnabled = false;
            recordEnabled = false;
        }
        boolean recordingStarted;
        // Set only when recordEnabled was true in this pass. Otherwise recordingStarted stays
        // false.
        if ((dirtyFlags & 0x80L) != 0L) {
            ObservableBoolean viewModelRecordingStarted;
            if (viewModel != null) {
                viewModelRecordingStarted = viewModel.recordingStarted;
            } else {
                viewModelRecordingStarted = null;
            }
            updateRegistration(1, viewModelRecordingStarted);
            if (viewModelRecordingStarted != null) {
                recordingStarted = viewModelRecordingStarted.get();
            } else {
                recordingStarted = false;
            }
        } else {
            recordingStarted = false;
        }
        long stateFlags = dirtyFlags & 0x3bL;
        if (stateFlags != 0L) {
            // The pause/resume state only counts while recording is enabled.
            if (!recordEnabled) {
                recordingStarted = false;
            }
            if (stateFlags != 0L) {
                // The started state decides which resources follow. 0x2000 and 0x20000 request the
                // icon and text that come from recordingInProgress. 0x1000 and 0x10000 mark the
                // start state, and nothing reads them later.
                if (recordingStarted) {
                    dirtyFlags = dirtyFlags | 0x2000L | 0x20000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x1000L | 0x10000L;
                }
            }
        } else {
            recordingStarted = false;
        }
        String progressText;
        Drawable progressDrawable;
        // recordingInProgress is read only after recording has started. Before that, the start
        // icon and prompt do not depend on it.
        if ((dirtyFlags & 0x22000L) != 0L) {
            ObservableBoolean viewModelRecordingInProgress;
            if (viewModel != null) {
                viewModelRecordingInProgress = viewModel.recordingInProgress;
            } else {
                viewModelRecordingInProgress = null;
            }
            // Slot 0, so a change to this observable reaches onFieldChange case 0 and sets bit
            // 0x1.
            updateRegistration(0, viewModelRecordingInProgress);
            boolean inProgress;
            if (viewModelRecordingInProgress != null) {
                inProgress = viewModelRecordingInProgress.get();
            } else {
                inProgress = false;
            }
            if ((dirtyFlags & 0x20000L) != 0L) {
                // 0x100 to 0x800 record which branch was taken. Nothing later in this method reads
                // them.
                dirtyFlags |= inProgress ? 0x200L : 0x100L;
            }
            if ((dirtyFlags & 0x2000L) != 0L) {
                dirtyFlags |= inProgress ? 0x800L : 0x400L;
            }
            // Example: if recordEnabled, recordingStarted and inProgress are all true, the prompt
            // becomes record_in_progress and the icon becomes ic_pause_record_resume. If
            // inProgress turns false, they become record_resume and ic_stop_record.
            progressText = (dirtyFlags & 0x20000L) != 0L
                    ? this.tvRecordPrompt.getResources().getString(
                            inProgress ? R.string.record_in_progress : R.string.record_resume)
                    : null;
            progressDrawable = (dirtyFlags & 0x2000L) != 0L
                    ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imgRecord.getContext(),
                            inProgress ? R.drawable.ic_pause_record_resume : R.drawable.ic_stop_record)
                    : null;
        } else {
            progressText = null;
            progressDrawable = null;
        }
        long imageFlags = dirtyFlags & 0x3bL;
        String promptText;
        Drawable recordDrawable;
        // Example: if recordEnabled is false, recordingStarted was forced to false above. The
        // image then shows ic_start_record with record_prompt, whatever the other flags hold.
        if (imageFlags != 0L) {
            // Before recording starts, show the start icon and the record prompt.
            recordDrawable = !recordingStarted
                    ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imgRecord.getContext(), R.drawable.ic_start_record)
                    : progressDrawable;
            promptText = !recordingStarted
                    ? this.tvRecordPrompt.getResources().getString(R.string.record_prompt)
                    : progressText;
        } else {
            recordDrawable = null;
            promptText = null;
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            // Disables the record image unless recordEnabled is true. A missing model also counts
            // as false here.
            this.imgRecord.setEnabled(imgRecordEnabled);
        }
        if (imageFlags != 0L) {
            // The drawable and the prompt are always applied together because both derive from the
            // same started and in-progress state.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgRecord, recordDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecordPrompt, promptText);
        }
        if ((dirtyFlags & 0x34L) != 0L) {
            // Runs only for the 0x34 bits, so ticks of elapsedTime update this text alone and
            // leave the icon and prompt as they are.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecordStatus, elapsedText);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 4 is the only one this layout accepts. Returning false for any other id
        // tells the caller the variable is unknown here.
        switch (variableId) {
            case 4:
                setViewModel((RecordViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelRecording((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelPauseState((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelDuration((ObservableInt) object, fieldId);
            case 3:
                return onChangeViewModelPaused((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Slot 0 (recordingInProgress). Only fieldId 0, a change of the whole observable, counts. Any
     * other id is ignored and no rebind follows.
     */
    private boolean onChangeViewModelRecording(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) { mDirtyFlags |= 0x1L; }
        return true;
    }

    /**
     * Slot 1 (recordingStarted) sets bit 0x2, which feeds the icon and prompt branch.
     */
    private boolean onChangeViewModelPauseState(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) { mDirtyFlags |= 0x2L; }
        return true;
    }

    /**
     * Slot 2 (elapsedTime) sets bit 0x4, which touches only the status text.
     */
    private boolean onChangeViewModelDuration(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) { mDirtyFlags |= 0x4L; }
        return true;
    }

    /**
     * Slot 3 (recordEnabled) sets bit 0x8, which affects the enabled state, the icon and the
     * prompt.
     */
    private boolean onChangeViewModelPaused(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) { mDirtyFlags |= 0x8L; }
        return true;
    }

    @Override
    public void setViewModel(@Nullable RecordViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) { mDirtyFlags |= 0x10L; }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
}
