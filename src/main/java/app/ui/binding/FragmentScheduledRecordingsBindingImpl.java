/*
 * Keeps the loading indicator, the empty message, the month header and the selected-date text in
 * step with four observables on CalendarViewModel, and turns add-button clicks into a refresh
 * request. As in the other layouts' bindings, each observable and the viewModel variable own one
 * bit in dirtyFlags. The change callbacks and setViewModel set these bits, and executeBindings
 * snapshots and clears them, then updates only the views whose inputs changed. The empty message
 * depends on the loading flag, so isEmpty is read only while nothing is loading.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raldanix.voicerecorder.voicememos.R;

import java.util.Date;

import app.ads.FormatUtils;
import app.calendar.CalendarViewModel;
import callback.CallbackClickListener;

/**
 * Data binding for FragmentScheduledRecordings. Shows the loading indicator, the empty message and the
 * formatted dates of the view model; the add button calls viewModel.triggerRefresh().
 */
public class FragmentScheduledRecordingsBindingImpl extends FragmentScheduledRecordingsBinding
        implements CallbackClickListener.ClickListener {

    /**
     * View ids whose views get no bound value but still need to be found. They fill slots 8 to 11
     * of the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.compactcalendar_view, 8);
        sViewsWithIds.put(R.id.coordinatorLayout, 9);
        sViewsWithIds.put(R.id.rvRecordings, 10);
        sViewsWithIds.put(R.id.rl_native, 11);
    }

    /**
     * Built once in the constructor and attached to the add button on the first full pass.
     */
    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 isLoading, 0x2 calendarDate, 0x4 isEmpty, 0x8 selectedDate, 0x10 viewModel, 0x20
     * full invalidate. The value -1 keeps a binding pass pending until the first bind.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout layoutRoot;
    /**
     * Binding of the included native ad layout. It is null when the inflated layout gave no view
     * for slot 7.
     */
    @Nullable
    private final NativeAdBinding2 includedNative;

    public FragmentScheduledRecordingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private FragmentScheduledRecordingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots, numbered 0 to 3 in the order executeBindings registers them.
        super(bindingComponent, root, 4,
                (CompactCalendarView) bindings[8],
                (CoordinatorLayout) bindings[9],
                (FloatingActionButton) bindings[5],
                (FrameLayout) bindings[6],
                (ProgressBar) bindings[1],
                (RelativeLayout) bindings[11],
                (RecyclerView) bindings[10],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[2]);
        this.fabAdd.setTag(null);
        this.layoutRoot = (ConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);
        // A child binding is created only when slot 7 holds a view. Otherwise includedNative stays
        // null.
        this.includedNative = (Object) bindings[7] != null
                ? NativeAdBinding2.bind((View) bindings[7])
                : null;
        this.flNative.setTag(null);
        this.progressBar.setTag(null);
        this.tvEmptyMessage.setTag(null);
        this.tvSelectedDate.setTag(null);
        this.tvMonth.setTag(null);
        setRootTag(root);
        // Routes clicks through the ClickListener interface to onClick with id 1, so the button
        // never needs direct access to the model.
        this.clickListener = new CallbackClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        // Bit 0x20 is inside every mask, so one bit requests a full recompute including the click
        // listener.
        synchronized (this) { dirtyFlags = 0x20L; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) { return dirtyFlags != 0L; }
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Taking and clearing the bits under the lock means changes that arrive during the pass
        // mark a new pass instead of being dropped.
        synchronized (this) { flags = dirtyFlags; dirtyFlags = 0L; }
        boolean isLoading = false;
        boolean notLoading = false;
        boolean hasRecordings = false;
        boolean notEmpty = false;
        int progressVisibility = 0;
        int emptyMessageVisibility = 0;
        String monthStr = null;
        String selectedDateStr = null;

        CalendarViewModel vm = this.viewModel;
        if ((flags & 0x3fL) != 0L) {
            // 0x35 is isLoading, isEmpty, viewModel or invalidate, the inputs of the progress bar
            // and the empty message.
            if ((flags & 0x35L) != 0L) {
                ObservableBoolean loadingObs = vm != null ? vm.isLoading : null;
                updateRegistration(0, loadingObs);
                isLoading = loadingObs != null && loadingObs.get();
                if ((flags & 0x31L) != 0L) flags |= isLoading ? 0x80L : 0x40L;
                // Example: if isLoading is true the bar gets 0 (View.VISIBLE). If it is false, or
                // there is no model, the bar gets 8 (View.GONE).
                progressVisibility = (flags & 0x31L) != 0L && !isLoading ? 8 : 0;
                notLoading = !isLoading;
                // 0x200 means nothing is loading and isEmpty must be read below. 0x100 and
                // 0x80/0x40 are branch markers that nothing reads later.
                if ((flags & 0x35L) != 0L) flags |= notLoading ? 0x200L : 0x100L;
            }
            if ((flags & 0x32L) != 0L) {
                ObservableField<Date> monthDate = vm != null ? vm.calendarDate : null;
                updateRegistration(1, monthDate);
                Date d = monthDate != null ? monthDate.get() : null;
                // With no model, the date passed here is null, and formatMonth decides what that
                // renders as.
                monthStr = FormatUtils.formatMonth(d);
            }
            if ((flags & 0x38L) != 0L) {
                ObservableField<Date> selectedDate = vm != null ? vm.selectedDate : null;
                // Slot 3. Later changes to the selected date set 0x8 through onFieldChange case 3.
                updateRegistration(3, selectedDate);
                Date d = selectedDate != null ? selectedDate.get() : null;
                selectedDateStr = FormatUtils.formatSelectedDate(d);
            }
        }
        // While loading, isEmpty is neither read nor re-registered in this pass, because the
        // message is hidden regardless.
        if ((flags & 0x200L) != 0L) {
            ObservableBoolean recordingsObs = vm != null ? vm.isEmpty : null;
            updateRegistration(2, recordingsObs);
            hasRecordings = recordingsObs != null && recordingsObs.get();
            notEmpty = !hasRecordings;
        }
        if ((flags & 0x35L) != 0L) {
            // The empty message shows only when nothing is loading and there are no recordings.
            if (!notLoading) notEmpty = false;
            if (notEmpty) flags |= 0x800L; else flags |= 0x400L;
            // Visibility is 0 (View.VISIBLE) or 8 (View.GONE). Bits 0x800/0x400 only record which
            // branch ran.
            emptyMessageVisibility = notEmpty ? 0 : 8;
        }
        if ((flags & 0x20L) != 0L) {
            // Only a full invalidate sets the listener. It never changes afterwards, so model
            // swaps do not reattach it.
            this.fabAdd.setOnClickListener(clickListener);
        }
        if ((flags & 0x31L) != 0L) {
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((flags & 0x35L) != 0L) {
            this.tvEmptyMessage.setVisibility(emptyMessageVisibility);
        }
        if ((flags & 0x38L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSelectedDate, selectedDateStr);
        }
        if ((flags & 0x32L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMonth, monthStr);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 4:
                setViewModel((CalendarViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * The slot-to-callback mapping must follow the slots used in executeBindings: 0 isLoading, 1
     * calendarDate, 2 isEmpty, 3 selectedDate.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: return onChangeViewModelPaused((ObservableBoolean) object, fieldId);
            case 1: return onChangeViewModelDateRange((ObservableField<Date>) object, fieldId);
            case 2: return onChangeViewModelRecording((ObservableBoolean) object, fieldId);
            case 3: return onChangeViewModelDate((ObservableField<Date>) object, fieldId);
        }
        return false;
    }

    /**
     * Slot 0 (isLoading). Any fieldId other than 0 is ignored and triggers no rebind.
     */
    private boolean onChangeViewModelPaused(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { dirtyFlags |= 0x1L; }
        return true;
    }

    /**
     * Slot 2 (isEmpty) sets 0x4, which falls inside the empty-message mask 0x35.
     */
    private boolean onChangeViewModelRecording(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { dirtyFlags |= 0x4L; }
        return true;
    }

    private boolean onChangeViewModelDate(ObservableField<Date> observable, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { dirtyFlags |= 0x8L; }
        return true;
    }

    /**
     * Slot 1 (calendarDate) sets 0x2, which falls only inside the month mask 0x32.
     */
    private boolean onChangeViewModelDateRange(ObservableField<Date> observable, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { dirtyFlags |= 0x2L; }
        return true;
    }

    @Override
    public void setViewModel(@Nullable CalendarViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) { dirtyFlags |= 0x10L; }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final void onClick(int position, View view) {
        CalendarViewModel vm = this.viewModel;
        if (vm != null) {
            vm.triggerRefresh();
        }
    }
}
