/*
 * Drives the scheduled-recording screen from a ScheduledRecordingModel. mapBindings collects the
 * views into numbered slots, eight observables on the model are watched under local ids 0 to 7,
 * and each change ORs one bit into pendingFlags. Setting the handler or the model ORs bit 0x100 or
 * 0x200, and invalidateAll resets the flags to 0x400 for a full pass. executeBindings later
 * snapshots the bits, recomputes only the values whose bit groups are hit, and writes text,
 * colors, visibility and background to the views. Clicks on four date and time views come back
 * through numbered CallbackClickListener instances and go to the current click handler.
 */
package app.ui.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.ads.FormatUtils;
import callback.CallbackClickListener;
import app.handler.ScheduledRecordingClickHandler;
import app.recording.ScheduledRecording;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording.ScheduledRecordingModel;

public class ScheduledRecordingBindingImpl extends ScheduledRecordingBinding implements CallbackClickListener.ClickListener {
    /**
     * Maps layout view ids to slots of the 17-entry array that mapBindings fills; the constructor
     * also reads slots 0 to 8, which mapBindings fills without this table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Null when slot 10 is empty; otherwise wraps that view through NativeAdBinding.bind, which
     * throws if any ad child view is missing.
     */
    @Nullable
    private final NativeAdBinding adBinding;
    /**
     * Each listener carries a source id (4, 3, 2, 1) that CallbackClickListener passes back to
     * onClick; they are created once and attached only on a pass where bit 0x400 is set.
     */
    @Nullable
    private final View.OnClickListener onClickCallbackFour;
    @Nullable
    private final View.OnClickListener onClickCallbackThree;
    @Nullable
    private final View.OnClickListener onClickCallbackTwo;
    @Nullable
    private final View.OnClickListener onClickCallbackOne;
    /**
     * Starts at -1, with every bit set, until the constructor's invalidateAll narrows it to 0x400;
     * every read and write happens under synchronized(this).
     */
    private long pendingFlags = -1L;

    static {
        // Slots 9 and 11 to 16 hold views that executeBindings never writes to; the constructor
        // wraps slot 9 in ToolbarBinding.
        sViewsWithIds.put(com.ironsource.sdk.mediation.R.id.toolbar, 9);
        sViewsWithIds.put(R.id.ll_edt, 11);
        sViewsWithIds.put(R.id.tvStartTime, 12);
        sViewsWithIds.put(R.id.tvEndTime, 13);
        sViewsWithIds.put(R.id.textView21, 14);
        sViewsWithIds.put(R.id.textView10, 15);
        sViewsWithIds.put(R.id.textView5, 16);
    }

    /**
     * mapBindings walks the view tree once into a 17-slot array, which the private constructor
     * unpacks.
     */
    public ScheduledRecordingBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 17, null, sViewsWithIds));
    }

    /**
     * Slot layout: 0 root ConstraintLayout, 1 container, 2 nameInput, 3 endTimeView, 4
     * startTimeView, 5 remainingView, 6 durationView, 7 statusView, 8 backgroundView, 9 toolbar,
     * 10 ad root, 11 to 16 from sViewsWithIds.
     */
    private ScheduledRecordingBindingImpl(DataBindingComponent component, View root, Object[] data) {
        // 8 is the number of observables this binding can watch, matching local ids 0 to 7 in
        // onFieldChange; slot 9 is wrapped in ToolbarBinding only when present.
        super(component, root, 8, (EditText)data[2], (FrameLayout)data[1], (LinearLayout)data[11], (TextView)data[15], (TextView)data[14], (TextView)data[7], (TextView)data[16], data[9] != null ? ToolbarBinding.bind((View)data[9]) : null, (TextView)data[4], (TextView)data[3], (TextView)data[13], (TextView)data[8], (TextView)data[12], (TextView)data[6], (TextView)data[5]);
        // Clears the tags mapBindings used to find the bound views; setRootTag then links the root
        // view back to this binding.
        this.nameInput.setTag(null);
        this.container.setTag(null);
        this.rootLayout = (ConstraintLayout)data[0];
        this.rootLayout.setTag(null);
        Object adRoot = data[10];
        this.adBinding = adRoot != null ? NativeAdBinding.bind((View)adRoot) : null;
        this.statusView.setTag(null);
        this.startTimeView.setTag(null);
        this.endTimeView.setTag(null);
        this.backgroundView.setTag(null);
        this.durationView.setTag(null);
        this.remainingView.setTag(null);
        this.setRootTag(root);
        // Listener ids match the cases in onClick: 1 and 2 call onDateClick, 3 and 4 call
        // onTimeClick.
        this.onClickCallbackFour = new CallbackClickListener(this, 4);
        this.onClickCallbackThree = new CallbackClickListener(this, 3);
        this.onClickCallbackTwo = new CallbackClickListener(this, 2);
        this.onClickCallbackOne = new CallbackClickListener(this, 1);
        // Makes the first executeBindings a full pass, which is also the pass that attaches the
        // click listeners.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.pendingFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable ids 1 and 4 are the same ids the setters pass to notifyPropertyChanged; a value
        // of the wrong type fails with ClassCastException, and false tells the caller the id is
        // not a variable of this layout.
        switch (variableId) {
            case 1:
                setClickHandler((ScheduledRecordingClickHandler) variable);
                return true;
            case 4:
                setRecordingModel((ScheduledRecordingModel) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id picks the bit to set, so these cases must match the ids given to
        // updateRegistration in executeBindings: 0 recording, 1 startTimeSet, 2 enabled, 3 title,
        // 4 active, 5 saving, 6 repeat, 7 deleted.
        switch(localFieldId) {
            case 0:
                return this.onChangeRecord((ObservableField)object, fieldId);
            case 1:
                return this.onChangeStartTime((ObservableBoolean)object, fieldId);
            case 2:
                return this.onChangeEnabledState((ObservableBoolean)object, fieldId);
            case 3:
                return this.onChangeTitle((ObservableField)object, fieldId);
            case 4:
                return this.onChangeIsActive((ObservableBoolean)object, fieldId);
            case 5:
                return this.onChangeIsSaving((ObservableBoolean)object, fieldId);
            case 6:
                return this.onChangeIsRepeat((ObservableBoolean)object, fieldId);
            case 7:
                return this.onChangeIsDeleted((ObservableBoolean)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only fieldId 0, which these observables report when their whole value changes, marks bit 0x1
     * and returns true so a rebind follows; any other id returns false and schedules nothing.
     */
    private boolean onChangeRecord(ObservableField<ScheduledRecording> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.pendingFlags |= 1L;
                return true;
            }
        }
    }

    /**
     * Bit 0x2 falls only in the 0x606 group, so a startTimeSet change recomputes just the shared
     * visibility of the four date and time views.
     */
    private boolean onChangeStartTime(ObservableBoolean observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.pendingFlags |= 2L;
                return true;
            }
        }
    }

    /**
     * Bit 0x4 also falls in the 0x606 group; enabled decides whether startTimeSet is read at all.
     */
    private boolean onChangeEnabledState(ObservableBoolean observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.pendingFlags |= 4L;
                return true;
            }
        }
    }

    /**
     * Bit 0x8 falls only in the 0x608 group, so it updates statusView's text and nothing else.
     */
    private boolean onChangeTitle(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.pendingFlags |= 8L;
                return true;
            }
        }
    }

    /**
     * Bit 0x10 falls in the 0x690 group, so backgroundView's drawable is recomputed.
     */
    private boolean onChangeIsActive(ObservableBoolean observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.pendingFlags |= 16L;
                return true;
            }
        }
    }

    /**
     * Bit 0x20 refreshes the text colors of startTimeView and durationView through the 0x620
     * group.
     */
    private boolean onChangeIsSaving(ObservableBoolean observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.pendingFlags |= 32L;
                return true;
            }
        }
    }

    /**
     * Bit 0x40 refreshes the text colors of endTimeView and remainingView through the 0x6c0 group.
     */
    private boolean onChangeIsRepeat(ObservableBoolean observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.pendingFlags |= 64L;
                return true;
            }
        }
    }

    /**
     * Bit 0x80 sits in both 0x6c0 and 0x690, so a deleted change recomputes the end-time colors
     * and the background.
     */
    private boolean onChangeIsDeleted(ObservableBoolean observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.pendingFlags |= 128L;
                return true;
            }
        }
    }

    @Override
    public void setClickHandler(@Nullable ScheduledRecordingClickHandler clickHandler) {
        // Bit 0x100 is in no update mask, so no view is rewritten: the listeners read
        // this.clickHandler when clicked, so the new handler applies from the next click.
        this.clickHandler = clickHandler;
        synchronized(this) {
            this.pendingFlags |= 256L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setRecordingModel(@Nullable ScheduledRecordingModel recordingModel) {
        // Bit 0x200 is in every update mask except the listener one, so swapping the model
        // re-reads and re-registers all observables and rewrites every text, color, visibility and
        // background.
        this.recordingModel = recordingModel;
        synchronized(this) {
            this.pendingFlags |= 512L;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs because 0x400 is in every mask and so covers any pending
            // bits; requestRebind then schedules executeBindings.
            this.pendingFlags = 1024L;
        }

        this.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        boolean hasHandler;
        switch(sourceId) {
            case 1:
                hasHandler = false;
                ScheduledRecordingClickHandler clickHandler = this.clickHandler;
                hasHandler = clickHandler != null;
                if (hasHandler) {
                    clickHandler.onDateClick(view);
                }
                break;
            case 2:
                hasHandler = false;
                clickHandler = this.clickHandler;
                hasHandler = clickHandler != null;
                if (hasHandler) {
                    clickHandler.onDateClick(view);
                }
                break;
            case 3:
                hasHandler = false;
                clickHandler = this.clickHandler;
                hasHandler = clickHandler != null;
                if (hasHandler) {
                    clickHandler.onTimeClick(view);
                }
                break;
            case 4:
                hasHandler = false;
                clickHandler = this.clickHandler;
                hasHandler = clickHandler != null;
                if (hasHandler) {
                    clickHandler.onTimeClick(view);
                }
        }

    }

    // Each bit of pendingFlags marks a changed variable or observable; higher bits track derived conditions.
    @Override
    protected void executeBindings() {
        long pendingFlags;
        // Takes and clears the bits under the lock, so a change that arrives while views are being
        // written sets fresh bits and schedules another pass. Derived bits ORed into the local
        // copy below are never stored back.
        synchronized(this) {
            pendingFlags = this.pendingFlags;
            this.pendingFlags = 0L;
        }

        // With a null model every observable reads as null or false: text becomes null or a
        // formatted 0 millis, colors become red, the date and time views become GONE and the
        // background becomes bg_no_save.
        ScheduledRecordingModel recordingModel = this.recordingModel;
        Drawable saveBackground = null;
        String startDate;
        boolean enabled;
        String title;
        int durationColor;
        int startDateColor;
        boolean repeat;
        ObservableBoolean deletedField;
        boolean deleted;
        String name;
        String startTime;
        String endDate;
        String endTime;
        // 0x6ff is every tracked bit except 0x100, so a click-handler change alone skips every
        // value read.
        if ((pendingFlags & 0x6ffL) != 0L) {
            if ((pendingFlags & 0x601L) != 0L) {
                ObservableField<ScheduledRecording> recordingField = recordingModel != null ? recordingModel.recording : null;
                // Registers the model's current recording field under local id 0, so its changes
                // keep arriving at onFieldChange.
                this.updateRegistration(0, recordingField);
                ScheduledRecording recording = recordingField != null ? recordingField.get() : null;
                long startMillis;
                long endMillis;
                // A null recording gives a null name and start and end millis of 0, which are
                // still formatted.
                if (recording != null) {
                    name = recording.getTitle();
                    startMillis = recording.getStartTime();
                    endMillis = recording.getEndTime();
                } else {
                    startMillis = 0L;
                    endMillis = 0L;
                    name = null;
                }
                // Each instant is split into a date string and a time string: startDate and
                // endDate go to startTimeView and endTimeView, and startTime and endTime go to
                // durationView and remainingView.
                startDate = FormatUtils.formatDate(startMillis);
                startTime = FormatUtils.formatTime(startMillis);
                endDate = FormatUtils.formatDate(endMillis);
                endTime = FormatUtils.formatTime(endMillis);
            } else {
                startDate = null;
                name = null;
                startTime = null;
                endDate = null;
                endTime = null;
            }

            // enabled decides whether startTimeSet matters: true sets derived bit 0x10000000,
            // which lets startTimeSet be read further down.
            long enabledFlags = pendingFlags & 0x606L;
            if (enabledFlags != 0L) {
                ObservableBoolean enabledField = recordingModel != null ? recordingModel.enabled : null;
                this.updateRegistration(2, enabledField);
                enabled = enabledField != null ? enabledField.get() : false;
                if (enabledFlags != 0L) {
                    if (enabled) {
                        pendingFlags |= 0x10000000L;
                    } else {
                        pendingFlags |= 0x8000000L;
                    }
                }
            } else {
                enabled = false;
            }

            if ((pendingFlags & 0x608L) != 0L) {
                ObservableField<String> titleField = recordingModel != null ? recordingModel.title : null;
                this.updateRegistration(3, titleField);
                title = titleField != null ? titleField.get() : null;
            } else {
                title = null;
            }

            long savingFlags = pendingFlags & 0x620L;
            if (savingFlags != 0L) {
                ObservableBoolean savingField = recordingModel != null ? recordingModel.saving : null;
                this.updateRegistration(5, savingField);
                boolean saving = savingField != null ? savingField.get() : false;
                if (savingFlags != 0L) {
                    if (saving) {
                        pendingFlags = pendingFlags | 0x400000L | 67108864L;
                    } else {
                        pendingFlags = pendingFlags | 0x200000L | 33554432L;
                    }
                }
                // saving picks both colors at once: true gives color_1e2125 to durationView and
                // startTimeView, false gives red to both.
                durationColor = saving ? ViewDataBinding.getColorFromResource(this.durationView, R.color.color_1e2125)
                        : ViewDataBinding.getColorFromResource(this.durationView, R.color.red);
                startDateColor = saving ? ViewDataBinding.getColorFromResource(this.startTimeView, R.color.color_1e2125)
                        : ViewDataBinding.getColorFromResource(this.startTimeView, R.color.red);
            } else {
                startDateColor = 0;
                durationColor = 0;
            }

            // repeat true sets derived bit 0x10000, which makes deleted be read again further down
            // when only the repeat bit changed.
            long repeatFlags = pendingFlags & 0x6c0L;
            if (repeatFlags != 0L) {
                ObservableBoolean repeatField = recordingModel != null ? recordingModel.repeat : null;
                this.updateRegistration(6, repeatField);
                repeat = repeatField != null ? repeatField.get() : false;
                if (repeatFlags != 0L) {
                    if (repeat) {
                        pendingFlags |= 0x10000L;
                    } else {
                        pendingFlags |= 0x8000L;
                    }
                }
            } else {
                repeat = false;
            }

            // 0x690 covers deleted and active; deleted true sets 0x40000 so active is read further
            // down, because the background depends on both.
            long deletedFlags = pendingFlags & 0x690L;
            if (deletedFlags != 0L) {
                deletedField = recordingModel != null ? recordingModel.deleted : null;
                this.updateRegistration(7, deletedField);
                deleted = deletedField != null ? deletedField.get() : false;
                if (deletedFlags != 0L) {
                    if (deleted) {
                        pendingFlags |= 0x40000L;
                    } else {
                        pendingFlags |= 0x20000L;
                    }
                }
            } else {
                deletedField = null;
                deleted = false;
            }
        } else {
            startDate = null;
            name = null;
            title = null;
            deletedField = null;
            startTime = null;
            endDate = null;
            endTime = null;
            deleted = false;
            startDateColor = 0;
            durationColor = 0;
            enabled = false;
            repeat = false;
        }

        boolean visible;
        // Runs only when enabled was true; visible is the negation of startTimeSet, so the time
        // views can show only while startTimeSet is false.
        if ((pendingFlags & 0x10000000L) != 0L) {
            ObservableBoolean startTimeSetField = recordingModel != null ? recordingModel.startTimeSet : null;
            this.updateRegistration(1, startTimeSetField);
            visible = !(startTimeSetField != null ? startTimeSetField.get() : false);
        } else {
            visible = false;
        }

        // When only bit 0x40 changed, the deleted group above was skipped and deleted still holds
        // false; this re-reads it so repeat and deleted are combined from current values.
        if ((pendingFlags & 0x10000L) != 0L) {
            if (recordingModel != null) {
                deletedField = recordingModel.deleted;
            }
            this.updateRegistration(7, deletedField);
            if (deletedField != null) {
                deleted = deletedField.get();
            }
            if ((pendingFlags & 0x690L) != 0L) {
                if (deleted) {
                    pendingFlags |= 0x40000L;
                } else {
                    pendingFlags |= 0x20000L;
                }
            }
        }

        long repeatFlags = pendingFlags & 0x6c0L;
        int remainingColor;
        int endTimeColor;
        if (repeatFlags != 0L) {
            // Both end-side colors use repeat && deleted: repeat true with deleted true gives
            // color_1e2125, and either one false gives red.
            boolean repeatAndDeleted = repeat ? deleted : false;
            if (repeatFlags != 0L) {
                if (repeatAndDeleted) {
                    pendingFlags = pendingFlags | 0x1000L | 1048576L;
                } else {
                    pendingFlags = pendingFlags | 0x800L | 524288L;
                }
            }
            remainingColor = repeatAndDeleted ? ViewDataBinding.getColorFromResource(this.remainingView, R.color.color_1e2125)
                    : ViewDataBinding.getColorFromResource(this.remainingView, R.color.red);
            endTimeColor = repeatAndDeleted ? ViewDataBinding.getColorFromResource(this.endTimeView, R.color.color_1e2125)
                    : ViewDataBinding.getColorFromResource(this.endTimeView, R.color.red);
        } else {
            remainingColor = 0;
            endTimeColor = 0;
        }

        long enabledFlags = pendingFlags & 0x606L;
        int timeVisibility;
        if (enabledFlags != 0L) {
            // Result: enabled true with startTimeSet false gives VISIBLE; enabled false, or
            // startTimeSet true, gives GONE.
            if (!enabled) {
                visible = false;
            }
            if (enabledFlags != 0L) {
                pendingFlags |= visible ? 16777216L : 8388608L;
            }
            if (!visible) {
                timeVisibility = View.GONE;
            } else {
                timeVisibility = View.VISIBLE;
            }
        } else {
            timeVisibility = 0;
        }

        boolean active;
        // active is read, and id 4 registered, only when deleted is true.
        if ((pendingFlags & 0x40000L) != 0L) {
            ObservableBoolean activeField = recordingModel != null ? recordingModel.active : null;
            this.updateRegistration(4, activeField);
            active = activeField != null ? activeField.get() : false;
        } else {
            active = false;
        }

        long deletedFlags = pendingFlags & 0x690L;
        if (deletedFlags != 0L) {
            // Background: deleted true with active true gives bg_continue; any other combination
            // gives bg_no_save.
            if (!deleted) {
                active = false;
            }
            if (deletedFlags != 0L) {
                pendingFlags |= active ? 16384L : 8192L;
            }
            Context context;
            int backgroundRes;
            if (active) {
                context = this.backgroundView.getContext();
                backgroundRes = R.drawable.bg_continue;
            } else {
                context = this.backgroundView.getContext();
                backgroundRes = R.drawable.bg_no_save;
            }
            saveBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, backgroundRes);
        }

        // From here only views whose group bits are set are written, and the rest keep their
        // current values; for example a title change alone (bit 0x8) reaches only statusView.
        if ((pendingFlags & 0x601L) != 0L) {
            // nameInput shows the recording's own title, while statusView below shows the model's
            // separate title field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameInput, name);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startTimeView, startDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endTimeView, endDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationView, startTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.remainingView, endTime);
        }

        if ((pendingFlags & 0x608L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, title);
        }

        if ((pendingFlags & 0x400L) != 0L) {
            // Only a pass with bit 0x400 attaches the listeners; they need no reattaching because
            // they look up clickHandler at click time.
            this.startTimeView.setOnClickListener(this.onClickCallbackTwo);
            this.endTimeView.setOnClickListener(this.onClickCallbackOne);
            this.durationView.setOnClickListener(this.onClickCallbackFour);
            this.remainingView.setOnClickListener(this.onClickCallbackThree);
        }

        if ((pendingFlags & 0x620L) != 0L) {
            this.startTimeView.setTextColor(startDateColor);
            this.durationView.setTextColor(durationColor);
        }

        if ((pendingFlags & 0x606L) != 0L) {
            // All four date and time views share the single visibility computed above.
            this.startTimeView.setVisibility(timeVisibility);
            this.endTimeView.setVisibility(timeVisibility);
            this.durationView.setVisibility(timeVisibility);
            this.remainingView.setVisibility(timeVisibility);
        }

        if ((pendingFlags & 0x6c0L) != 0L) {
            this.endTimeView.setTextColor(endTimeColor);
            this.remainingView.setTextColor(remainingColor);
        }

        if ((pendingFlags & 0x690L) != 0L) {
            // saveBackground is non-null only when the 0x690 group ran, and this write runs only
            // under that same mask.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.backgroundView, saveBackground);
        }

    }
}
