/*
 * Declares the typed views and two bindable variables of the scheduled-recording layout for data
 * binding. ScheduledRecordingBindingImpl supplies the setters and fills every view field through
 * the protected constructor. The model's observables decide what the views show, and the click
 * handler receives date and time taps.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.handler.ScheduledRecordingClickHandler;
import com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording.ScheduledRecordingModel;

public abstract class ScheduledRecordingBinding extends ViewDataBinding {
    /**
     * Set only through setRecordingModel; the implementation reads it on each rebind, and null is
     * accepted.
     */
    protected ScheduledRecordingModel recordingModel;
    /**
     * Read at click time by the implementation, so replacing it takes effect on the next click
     * without rewriting any view.
     */
    protected ScheduledRecordingClickHandler clickHandler;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final LinearLayout timeLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final TextView dateView;
    /**
     * Binding for the included toolbar, built from its root view by ToolbarBinding.bind.
     */
    @NonNull
    public final ToolbarBinding toolbarBinding;
    @NonNull
    public final TextView startTimeView;
    @NonNull
    public final TextView endTimeView;
    @NonNull
    public final TextView repeatView;
    @NonNull
    public final TextView backgroundView;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final TextView durationView;
    @NonNull
    public final TextView remainingView;

    public abstract void setClickHandler(@Nullable ScheduledRecordingClickHandler clickHandler);

    public abstract void setRecordingModel(@Nullable ScheduledRecordingModel recordingModel);

    /**
     * _localFieldCount is the number of observables the subclass tracks by local id;
     * ScheduledRecordingBindingImpl passes 8, matching ids 0 to 7.
     */
    protected ScheduledRecordingBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText nameInput, FrameLayout container, LinearLayout timeLayout, TextView titleView, TextView subtitleView, TextView statusView, TextView dateView, ToolbarBinding toolbarBinding, TextView startTimeView, TextView endTimeView, TextView repeatView, TextView backgroundView, TextView emptyView, TextView durationView, TextView remainingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameInput = nameInput;
        this.container = container;
        this.timeLayout = timeLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.statusView = statusView;
        this.dateView = dateView;
        this.toolbarBinding = toolbarBinding;
        this.startTimeView = startTimeView;
        this.endTimeView = endTimeView;
        this.repeatView = repeatView;
        this.backgroundView = backgroundView;
        this.emptyView = emptyView;
        this.durationView = durationView;
        this.remainingView = remainingView;
    }
}
