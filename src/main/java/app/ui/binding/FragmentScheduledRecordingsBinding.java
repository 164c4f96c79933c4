/*
 * Holds the views and the CalendarViewModel reference for the scheduled recordings screen, and
 * inflates R.layout.fragment_scheduled_recordings. The constructor takes the calendar, list,
 * loading, native ad container and text views resolved by a subclass and stores them in final
 * fields. setViewModel is abstract, and the subclass does the storing and the rebinding. Callers
 * obtain a concrete binding through inflate, typed as this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raldanix.voicerecorder.voicememos.R;

import app.calendar.CalendarViewModel;

/**
 * Data binding for calendar/schedule fragment.
 */
public abstract class FragmentScheduledRecordingsBinding extends ViewDataBinding {
    @NonNull
    public final CompactCalendarView compactCalendarView;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final FloatingActionButton fabAdd;
    @NonNull
    public final FrameLayout flNative;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout rlNative;
    @NonNull
    public final RecyclerView rvRecordings;
    @NonNull
    public final TextView tvEmptyMessage;
    @NonNull
    public final TextView tvSelectedDate;
    @NonNull
    public final TextView tvMonth;

    /**
     * Read by the subclass on each binding pass and by its click callback. Assign it through
     * setViewModel so the change is marked for rebinding.
     */
    protected CalendarViewModel viewModel;

    /**
     * localFieldCount sizes the observable slots the subclass registers. Each view argument comes
     * from the inflated layout.
     */
    protected FragmentScheduledRecordingsBinding(Object bindingComponent, View root, int localFieldCount,
                                                  CompactCalendarView compactCalendarView,
                                                  CoordinatorLayout coordinatorLayout,
                                                  FloatingActionButton fabAdd, FrameLayout flNative,
                                                  ProgressBar progressBar, RelativeLayout rlNative, RecyclerView rvRecordings,
                                                  TextView tvEmptyMessage, TextView tvSelectedDate,
                                                  TextView tvMonth) {
        super(bindingComponent, root, localFieldCount);
        this.compactCalendarView = compactCalendarView;
        this.coordinatorLayout = coordinatorLayout;
        this.fabAdd = fabAdd;
        this.flNative = flNative;
        this.progressBar = progressBar;
        this.rlNative = rlNative;
        this.rvRecordings = rvRecordings;
        this.tvEmptyMessage = tvEmptyMessage;
        this.tvSelectedDate = tvSelectedDate;
        this.tvMonth = tvMonth;
    }

    /**
     * Implementations store the model and schedule a rebind. With null, the bound texts and
     * visibilities fall back to their no-model values.
     */
    public abstract void setViewModel(@Nullable CalendarViewModel viewModel);

    @NonNull
    public static FragmentScheduledRecordingsBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root,
                                                              boolean attachToRoot) {
        // Uses the default DataBindingComponent, which stays null unless the app sets one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentScheduledRecordingsBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root,
                                                              boolean attachToRoot,
                                                              @Nullable Object component) {
        // The cast holds because the binding class registered for this layout extends this type.
        return (FragmentScheduledRecordingsBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_scheduled_recordings, root, attachToRoot, component);
    }
}
