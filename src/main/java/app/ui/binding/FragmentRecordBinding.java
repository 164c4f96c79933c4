/*
 * Holds the views and the RecordViewModel reference for the record screen's binding, and inflates
 * R.layout.fragment_record. The constructor takes every view already resolved by a subclass and
 * stores it in a final field, so these references never change during the binding's lifetime.
 * setViewModel is abstract, and the subclass is what stores the model and schedules a new binding
 * pass. Callers go through inflate, which returns the concrete binding typed as this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ui.fragments.record.AudioLevelViewYakin;

import recorder.RecordViewModel;

/**
 * Data binding for the fragment that records audio (with pause/resume and cancel).
 */
public abstract class FragmentRecordBinding extends ViewDataBinding {
    @NonNull
    public final AudioLevelViewYakin audioLevelView;
    @NonNull
    public final Button btnPause;
    @NonNull
    public final ImageView imgRecord;
    @NonNull
    public final ConstraintLayout infoSetting;
    @NonNull
    public final ImageButton ibtnCancelRecord;
    @NonNull
    public final ImageButton ibtnSaveRecord;
    @NonNull
    public final ImageView imgViewRecord;
    @NonNull
    public final TextView tvRecordTime;
    @NonNull
    public final LottieAnimationView lottieAnimationView;
    @NonNull
    public final TextView tvRecordPrompt;
    @NonNull
    public final TextView tvRecordStatus;

    /**
     * The subclass reads this field on every binding pass. Set it only through setViewModel, which
     * also marks it changed; assigning it directly would leave the views unchanged until some
     * other change triggers a rebind.
     */
    protected RecordViewModel viewModel;

    /**
     * localFieldCount is the number of observable slots the subclass may register with
     * updateRegistration. Every view argument must already be resolved from the inflated layout
     * before this runs.
     */
    protected FragmentRecordBinding(Object bindingComponent, View root, int localFieldCount,
                                     AudioLevelViewYakin audioLevelView, Button btnPause, ImageView imgRecord,
                                     ConstraintLayout infoSetting, ImageButton ibtnCancelRecord,
                                     ImageButton ibtnSaveRecord, ImageView imgViewRecord, TextView tvRecordTime,
                                     LottieAnimationView lottieAnimationView, TextView tvRecordPrompt,
                                     TextView tvRecordStatus) {
        super(bindingComponent, root, localFieldCount);
        this.audioLevelView = audioLevelView;
        this.btnPause = btnPause;
        this.imgRecord = imgRecord;
        this.infoSetting = infoSetting;
        this.ibtnCancelRecord = ibtnCancelRecord;
        this.ibtnSaveRecord = ibtnSaveRecord;
        this.imgViewRecord = imgViewRecord;
        this.tvRecordTime = tvRecordTime;
        this.lottieAnimationView = lottieAnimationView;
        this.tvRecordPrompt = tvRecordPrompt;
        this.tvRecordStatus = tvRecordStatus;
    }

    /**
     * Implementations store the model and request a rebind. Passing null detaches the model, and
     * the views then show the values the subclass uses when no model is present.
     */
    public abstract void setViewModel(@Nullable RecordViewModel viewModel);

    @NonNull
    public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root,
                                                 boolean attachToRoot) {
        // Delegates with the app-wide default DataBindingComponent, which is null unless one has
        // been set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root,
                                                 boolean attachToRoot,
                                                 @Nullable Object component) {
        // inflateInternal picks the binding class registered for fragment_record. The cast
        // succeeds only because that class extends this one.
        return (FragmentRecordBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_record, root,
                attachToRoot, component);
    }
}
