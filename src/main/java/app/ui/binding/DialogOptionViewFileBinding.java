/*
 * Holds typed references to the views of the fragment_dialog_option_view_file_yakin layout, so a
 * dialog can reach its rename, delete and cancel controls and its texts without looking them up
 * again. inflate builds the view tree and hands its root to bind. bind looks up each required
 * child by id and calls the private constructor only after every lookup succeeds, so every public
 * field is set once and is never null. If the layout lacks any child, bind throws instead of
 * returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldanix.voicerecorder.voicememos.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogOptionViewFileBinding implements ViewBinding {
    
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView btnDelete;

    @NonNull
    public final TextView btnOptionCancel;

    @NonNull
    public final ImageView btnRename;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final View divider;

    /**
     * Only bind calls this, after every lookup has succeeded, so the arguments arrive already
     * checked.
     */
    private DialogOptionViewFileBinding(@NonNull RelativeLayout root, @NonNull ImageView btnDelete, @NonNull TextView btnOptionCancel, @NonNull ImageView btnRename, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView messageText, @NonNull View divider) {
        this.root = root;
        this.btnDelete = btnDelete;
        this.btnOptionCancel = btnOptionCancel;
        this.btnRename = btnRename;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.messageText = messageText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogOptionViewFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed even when not attaching, which lets the inflater give the root the
        // parent's layout params. Inflating with attach false keeps v as the layout's own root,
        // which bind then casts. An attachToParent of true requires a non-null parent for addView.
        final View v = inflater.inflate(R.layout.fragment_dialog_option_view_file_yakin, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    @NonNull
    public static DialogOptionViewFileBinding bind(@NonNull View view) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // The labeled block is left with break at the first failed lookup, and id still holds that
        // view's id for the code after the block. Lookups run in this order, so when several views
        // are missing only the first is reported, btnDelete before btnOptionCancel and so on.
        missingId: {
            id = R.id.btnDelete;
            final ImageView btnDelete = ViewBindings.findChildViewById(view, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnOptionCancel;
            final TextView btnOptionCancel = ViewBindings.findChildViewById(view, id);
            if (btnOptionCancel == null) {
                break missingId;
            }

            id = R.id.btnRename;
            final ImageView btnRename = ViewBindings.findChildViewById(view, id);
            if (btnRename == null) {
                break missingId;
            }

            // The generic ids textView16, textView17, textView19 and textView20 are stored as
            // titleText, subtitleText, messageText and divider respectively.
            id = R.id.textView16;
            final TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.textView17;
            final TextView subtitleText = ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.textView19;
            final TextView messageText = ViewBindings.findChildViewById(view, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.textView20;
            final View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a RelativeLayout; any other type
            // throws ClassCastException here, even with all children found.
            return new DialogOptionViewFileBinding((RelativeLayout) view, btnDelete, btnOptionCancel,
                    btnRename, titleText, subtitleText, messageText, divider);
        }
        // getResourceName yields the full package:type/name form, so the message names the missing
        // view's id.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
