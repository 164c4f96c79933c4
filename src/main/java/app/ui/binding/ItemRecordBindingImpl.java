/*
 * Fills one recording row. setVariable stores a Recording and marks it dirty, and the data binding
 * framework later runs executeBindings. executeBindings formats the recording's duration and date,
 * picks a favorite icon, and writes the texts and the icon background to the row's views.
 * mDirtyFlags records what changed, bit 1 for a new item and bit 4 for a full rebind, and every
 * read and write of it is synchronized on the binding.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.raldanix.voicerecorder.voicememos.R;

import androidx.databinding.DataBindingComponent;
import app.ads.FormatUtils;
import callback.CallbackClickListener;
import app.recording.Recording;

public class ItemRecordBindingImpl extends app.ui.binding.ItemRecordBindingBase implements CallbackClickListener.ClickListener {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Starts at -1, with every bit set, so work counts as pending even before the constructor's
     * invalidateAll narrows the flags to 4.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout itemLayout;

    static {
        sViewsWithIds.put(R.id.card_view, 6);
    }

    public ItemRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // mapBindings fills seven slots. Slot 0 is the card content, 1 the favorite icon, and 4, 3
        // and 2 the name, date and duration texts. Slot 5 is the item layout, and slot 6 is the
        // card_view root placed there through sViewsWithIds. The base constructor takes them in a
        // different order, so each index must match its parameter.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[6], (ImageView) bindings[1], (LinearLayout) bindings[0], (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[2]);
        this.favIcon.setTag(null);
        this.cardContent.setTag(null);
        this.itemLayout = (RelativeLayout) bindings[5];
        this.itemLayout.setTag(null);
        this.nameText.setTag(null);
        this.dateText.setTag(null);
        this.durationText.setTag(null);
        setRootTag(root);
        // Each listener wraps this binding with its own id: 1 for the card content and 2 for the
        // item layout, where executeBindings attaches them.
        this.mCallback2 = new CallbackClickListener(this, 1);
        this.mCallback3 = new CallbackClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 replaces any other bits; that loses nothing, because executeBindings
            // treats bit 4 as a rebind of everything, item included.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * Id 3 is item; a new item sets bit 1, so the texts and the icon are bound again.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != 3) {
            return false;
        }
        this.item = (Recording) variable;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a setVariable that arrives during
            // binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Recording recording = this.item;
        // 5 covers bit 1 (new item) and bit 4 (full rebind); either one means the texts and the
        // icon must be recomputed.
        long dirtyItem = dirtyFlags & 5;
        Drawable favDrawable = null;
        String itemName;
        String formatDuration;
        String formatDate;
        if (dirtyItem != 0) {
            boolean notFavorite = false;
            long itemDurationMs;
            long itemDateMs;
            int itemFavorite;
            // A null item binds as zero duration, zero date, no name and not favorite, so the row
            // shows whatever FormatUtils yields for 0 and the unchecked icon.
            if (recording != null) {
                itemDurationMs = recording.getDuration();
                itemDateMs = recording.getDate();
                itemFavorite = recording.getFavorite();
                itemName = recording.getName();
            } else {
                itemDurationMs = 0;
                itemDateMs = 0;
                itemName = null;
                itemFavorite = 0;
            }
            formatDuration = FormatUtils.formatDuration(itemDurationMs);
            formatDate = FormatUtils.formatDate(itemDateMs);
            // Only a favorite of exactly 0 counts as not favorite; any other value, such as 1,
            // selects ic_fav_check.
            if (itemFavorite == 0) {
                notFavorite = true;
            }
            if (dirtyItem != 0) {
                dirtyFlags |= notFavorite ? 16 : 8;
            }
            favDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.favIcon.getContext(), notFavorite ? R.drawable.ic_fav_notcheck : R.drawable.ic_fav_check);
        } else {
            itemName = null;
            formatDuration = null;
            formatDate = null;
        }
        if ((dirtyFlags & 5) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.favIcon, favDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, formatDuration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, formatDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, itemName);
        }
        // Listeners are attached only when bit 4 is set, as after invalidateAll; setting a new
        // item alone does not attach them again.
        if ((dirtyFlags & 4) != 0) {
            this.cardContent.setOnClickListener(this.mCallback2);
            this.itemLayout.setOnClickListener(this.mCallback3);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
    }
}
