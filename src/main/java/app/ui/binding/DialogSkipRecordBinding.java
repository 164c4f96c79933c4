/*
 * Exposes the views of the fragment_dialog_skip_record_yakin layout as final fields of one object:
 * two text buttons for OK and cancel, a title, a message and two dividers. inflate creates the
 * view tree, and bind finds the six children by id in a fixed order. bind constructs the binding
 * only after every lookup succeeds. If any id is absent, bind throws with that id's resource name
 * rather than returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldanix.voicerecorder.voicememos.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogSkipRecordBinding implements ViewBinding {
    
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView okButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final TextView messageText;

    private DialogSkipRecordBinding(@NonNull RelativeLayout root, @NonNull TextView cancelButton, @NonNull TextView okButton, @NonNull TextView titleText, @NonNull View divider1, @NonNull View divider2, @NonNull TextView messageText) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.titleText = titleText;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogSkipRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so v stays the layout root that bind casts; when
        // attachToParent is true the view is added afterwards, which needs a non-null parent.
        final View v = inflater.inflate(R.layout.fragment_dialog_skip_record_yakin, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    @NonNull
    public static DialogSkipRecordBinding bind(@NonNull View view) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        missingId: {
            // Lookups use the layout's ids, while the constructor takes the views by role.
            // btnDeleteCancel becomes cancelButton and btnOK becomes okButton. textView16 becomes
            // titleText, textView20 and textView23 become divider1 and divider2, and textView24
            // becomes messageText.
            id = R.id.btnDeleteCancel;
            final TextView btnDeleteCancel = ViewBindings.findChildViewById(view, id);
            if (btnDeleteCancel == null) {
                break missingId;
            }

            id = R.id.btnOK;
            final TextView btnOK = ViewBindings.findChildViewById(view, id);
            if (btnOK == null) {
                break missingId;
            }

            id = R.id.textView16;
            final TextView textView16 = ViewBindings.findChildViewById(view, id);
            if (textView16 == null) {
                break missingId;
            }

            id = R.id.textView20;
            final View textView20 = ViewBindings.findChildViewById(view, id);
            if (textView20 == null) {
                break missingId;
            }

            id = R.id.textView23;
            final View textView23 = ViewBindings.findChildViewById(view, id);
            if (textView23 == null) {
                break missingId;
            }

            id = R.id.textView24;
            final TextView textView24 = ViewBindings.findChildViewById(view, id);
            if (textView24 == null) {
                break missingId;
            }

            // Requires a RelativeLayout root. The argument order must match the constructor, since
            // four of the views share the TextView type and a swap would still compile.
            return new DialogSkipRecordBinding((RelativeLayout) view, btnDeleteCancel, btnOK, textView16,
                    textView20, textView23, textView24);
        }
        // Reached only through a break, with id set to the missing child's id.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
