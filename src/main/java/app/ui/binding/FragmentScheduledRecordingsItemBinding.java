/*
 * Holds the views, the ScheduledRecording item and the ItemActionListener handler for one row of
 * the scheduled recordings list, and inflates R.layout.fragment_scheduled_recordings_item. The
 * constructor takes the row's title, icon, subtitle, duration and date views from a subclass and
 * keeps them final. Both setters are abstract, and the subclass stores the values and schedules a
 * rebind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.raldanix.voicerecorder.voicememos.R;

import app.calendar.ItemActionListener;
import app.recording.ScheduledRecording;

/**
 * Data binding for a scheduled recording row. Binds item (ScheduledRecording) and clickHandler (ItemActionListener).
 */
public abstract class FragmentScheduledRecordingsItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView imgIcon;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final TextView tvDate;

    /**
     * Read at click time by the subclass, so a handler swap takes effect without redrawing the
     * row.
     */
    protected ItemActionListener clickHandler;
    /**
     * The row's data. The subclass recomputes the texts whenever it changes.
     */
    protected ScheduledRecording item;

    /**
     * localFieldCount is the number of observable slots. This row's subclass passes 0.
     */
    protected FragmentScheduledRecordingsItemBinding(Object bindingComponent, View root, int localFieldCount,
                                                      TextView tvTitle, ImageView imgIcon, TextView tvSubtitle,
                                                      TextView tvDuration, TextView tvDate) {
        super(bindingComponent, root, localFieldCount);
        this.tvTitle = tvTitle;
        this.imgIcon = imgIcon;
        this.tvSubtitle = tvSubtitle;
        this.tvDuration = tvDuration;
        this.tvDate = tvDate;
    }

    /**
     * Implementations store the handler. A null handler makes clicks do nothing and long clicks
     * return false.
     */
    public abstract void setClickHandler(@Nullable ItemActionListener clickHandler);

    /**
     * Implementations store the item and rebind. With a null item the row formats times from 0 and
     * has no title.
     */
    public abstract void setItem(@Nullable ScheduledRecording item);

    @NonNull
    public static FragmentScheduledRecordingsItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup root,
                                                                  boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentScheduledRecordingsItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup root,
                                                                  boolean attachToRoot,
                                                                  @Nullable Object component) {
        // The cast holds because the class registered for this layout extends this type.
        return (FragmentScheduledRecordingsItemBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_scheduled_recordings_item, root, attachToRoot, component);
    }
}
