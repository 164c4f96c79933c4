/*
 * Shows or hides the file list's progress bar, header, empty text and action button from two
 * ObservableBoolean fields of FileViewModel, loading and empty. setVariable stores the model, and
 * the framework later runs executeBindings. executeBindings registers this binding on those
 * observables, so later changes come back through onFieldChange as dirty bits. Before touching any
 * view, executeBindings takes the collected bits and clears them under the binding's lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.raldanix.voicerecorder.voicememos.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import app.files.FileViewModel;

public class ListFragmentBindingImpl extends app.ui.binding.ListFragmentBindingBase {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;

    static {
        // recyclerView is located by id into slot 5, and it is the one mapped view whose tag the
        // constructor leaves alone.
        sViewsWithIds.put(R.id.recyclerView, 5);
    }

    public ListFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ListFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 matches the two observables handled in onFieldChange: 0 for
        // loading, 1 for empty.
        super(bindingComponent, root, 2, (TextView) bindings[4], (Button) bindings[3], (ConstraintLayout) bindings[0], (ProgressBar) bindings[1], (RecyclerView) bindings[5], (TextView) bindings[2]);
        this.emptyText.setTag(null);
        this.actionButton.setTag(null);
        this.container.setTag(null);
        this.progressBar.setTag(null);
        this.headerText.setTag(null);
        setRootTag(root);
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

    /**
     * Bit 8 marks a full rebind. Together with bit 1 (loading) and bit 2 (empty) it forms the
     * masks 13 and 15 used in executeBindings.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Id 4 is viewModel; a new model sets bit 4, so both observables are read and registered
     * again.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != 4) {
            return false;
        }
        this.viewModel = (FileViewModel) variable;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItemList((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeSelectedItem((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeItemList(ObservableBoolean viewModelItemList, int fieldId) {
        // Field id 0 means the observable's own value changed; setting bit 1 and returning true
        // makes the framework schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelectedItem(ObservableBoolean viewModelSelectedItem, int fieldId) {
        // Same rule as onChangeItemList, but for the empty observable, and it sets bit 2.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        boolean booleanVisible;
        int i;
        int i2 = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean booleanEmpty = false;
        boolean booleanShowProgress = false;
        FileViewModel fileViewModel = this.viewModel;
        // Any dirty bit means loading is read again, and updateRegistration points local field 0
        // at the current model's loading observable.
        if ((15 & dirtyFlags) != 0) {
            ObservableBoolean itemListValue = fileViewModel != null ? fileViewModel.loading : null;
            updateRegistration(0, itemListValue);
            booleanShowProgress = itemListValue != null ? itemListValue.get() : false;
            if ((13 & dirtyFlags) != 0) {
                dirtyFlags = booleanShowProgress ? dirtyFlags | 32 : dirtyFlags | 16;
            }
            // With loading true, i is 0 (VISIBLE), which shows the progress bar. With loading
            // false and any of bits 1, 4 or 8 set, i is 8 (GONE).
            i = (!((dirtyFlags & 13) != 0) || booleanShowProgress) ? 0 : 8;
            booleanVisible = !booleanShowProgress;
            if ((dirtyFlags & 15) != 0) {
                dirtyFlags = booleanVisible ? dirtyFlags | 128 : dirtyFlags | 64;
            }
        } else {
            i = 0;
            booleanVisible = false;
        }
        // The empty observable is read and registered only when loading is false; while loading,
        // the three views stay hidden whatever its value.
        if ((dirtyFlags & 128) != 0) {
            ObservableBoolean booleanEmptyValue = fileViewModel != null ? fileViewModel.empty : null;
            updateRegistration(1, booleanEmptyValue);
            booleanEmpty = !(booleanEmptyValue != null ? booleanEmptyValue.get() : false);
        }
        if ((dirtyFlags & 15) != 0) {
            // booleanEmpty ends true only when loading is false and empty is false. Example:
            // loading false and empty false give i2 0, which shows the header, empty text and
            // action button. Loading false and empty true give i2 8, which hides them.
            booleanEmpty = booleanVisible ? booleanEmpty : false;
            if ((dirtyFlags & 15) != 0) {
                dirtyFlags = booleanEmpty ? dirtyFlags | 512 : dirtyFlags | 256;
            }
            if (!booleanEmpty) {
                i2 = 8;
            }
        }
        if ((15 & dirtyFlags) != 0) {
            this.emptyText.setVisibility(i2);
            this.actionButton.setVisibility(i2);
            this.headerText.setVisibility(i2);
        }
        // A change to empty alone (bit 2) skips this step, since 13 excludes bit 2 and the
        // progress bar depends only on loading.
        if ((13 & dirtyFlags) != 0) {
            this.progressBar.setVisibility(i);
        }
    }
}
