/*
 * Fills one scheduled recording row from its ScheduledRecording and sends the row's click and long
 * click to an ItemActionListener. No observable is registered, so the row changes only when
 * setItem or setClickHandler runs. Each setter sets its own dirty bit, and executeBindings
 * recomputes the texts only for item changes or a full invalidate. Listeners are attached once and
 * read the current handler and item when they fire, which means a recycled row picks up a new item
 * without reattaching anything.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raldanix.voicerecorder.voicememos.R;

import app.ads.FormatUtils;
import app.calendar.ItemActionListener;
import callback.CallbackClickListener;
import callback.CallbackLongClickListener;
import app.recording.ScheduledRecording;

/**
 * Data binding for a scheduled recording row. Binds clickHandler (ItemActionListener) and item (ScheduledRecording).
 * Item layout click calls clickHandler.onItemSwiped(item); long click returns clickHandler.canSwipe(item).
 */
public class FragmentScheduledRecordingsItemBindingImpl extends FragmentScheduledRecordingsItemBinding
        implements CallbackClickListener.ClickListener, CallbackLongClickListener.LongClickListener {

    /**
     * View ids with no bound value. They fill slots 5 and 6 of the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tvDesc, 5);
        sViewsWithIds.put(R.id.tvColor, 6);
    }

    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    /**
     * Bits: 0x1 clickHandler, 0x2 item, 0x4 full invalidate. The value -1 keeps a first pass
     * pending.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout itemLayout;
    @NonNull
    private final CardView cardItem;

    public FragmentScheduledRecordingsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the row's views into a 7-slot array, using sViewsWithIds and the binding tags in
        // the layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private FragmentScheduledRecordingsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, so onFieldChange is never reached with a registered field.
        super(bindingComponent, root, 0,
                (TextView) bindings[6],
                (ImageView) bindings[5],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[2]);
        this.cardItem = (CardView) bindings[0];
        this.cardItem.setTag(null);
        this.itemLayout = (ConstraintLayout) bindings[1];
        this.itemLayout.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvDuration.setTag(null);
        this.tvDate.setTag(null);
        setRootTag(root);
        // The ids 1 and 2 keep the click and long-click callbacks apart. Both call back into this
        // binding.
        this.clickListener = new CallbackClickListener(this, 1);
        this.longClickListener = new CallbackLongClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        // Bit 0x4 is the only one that attaches listeners, and it also falls inside the text mask
        // 0x6.
        synchronized (this) { dirtyFlags = 0x4L; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) { return dirtyFlags != 0L; }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable ids 1 and 3 are accepted. Any other id returns false as unknown for this
        // layout.
        switch (variableId) {
            case 1:
                setClickHandler((ItemActionListener) variable);
                return true;
            case 3:
                setItem((ScheduledRecording) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setClickHandler(@Nullable ItemActionListener clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) { dirtyFlags |= 0x1L; }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable ScheduledRecording item) {
        this.item = item;
        synchronized (this) { dirtyFlags |= 0x2L; }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public final void onClick(int position, View view) {
        ItemActionListener handler = this.clickHandler;
        ScheduledRecording model = this.item;
        boolean handlerNonNull = handler != null;
        if (handlerNonNull) {
            handler.onItemSwiped(model);
        }
    }

    @Override
    public final boolean onLongClick(int position, View view) {
        ItemActionListener handler = this.clickHandler;
        ScheduledRecording model = this.item;
        boolean handlerNonNull = handler != null;
        boolean result = false;
        if (handlerNonNull) {
            result = handler.canSwipe(model);
        }
        return result;
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Snapshot and clear under the lock, so a setter call during the pass marks another pass.
        synchronized (this) { flags = dirtyFlags; dirtyFlags = 0L; }

        ScheduledRecording item = this.item;
        String title = null;
        String subtitle = null;
        String duration = null;
        String date = null;
        long startTimeMillis = 0;
        long endTimeMillis = 0;

        // With a null item the times stay 0 and the title stays null, yet both times are still
        // formatted and written to the row.
        if ((flags & 0x6L) != 0L) {
            if (item != null) {
                title = item.getTitle();
                startTimeMillis = item.getStartTime();
                endTimeMillis = item.getEndTime();
            }
            date = FormatUtils.formatDateTime(startTimeMillis);
            duration = FormatUtils.formatDateTime(endTimeMillis);
            subtitle = title;
        }

        // Attached only on a full invalidate, because the listeners read their data at event time
        // and never need replacing.
        if ((flags & 0x4L) != 0L) {
            this.itemLayout.setOnClickListener(clickListener);
            this.itemLayout.setOnLongClickListener(longClickListener);
        }
        if ((flags & 0x6L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, date);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDuration, duration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, subtitle);
        }
    }
}
