/*
 * Binds the views of the fragment_dialog_save_ok_yakin layout: an OK and a cancel text button, a
 * header and a message text, a divider, and two containers, adContainer and rlNative. inflate
 * produces the view tree, and bind resolves the seven children in a fixed order. bind constructs
 * the binding only when all seven are present, so the public fields are never null. A missing
 * child ends bind with an exception that names its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldanix.voicerecorder.voicememos.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogSaveOkBinding implements ViewBinding {
    
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView btnOptionCancel;

    @NonNull
    public final TextView btnOptionOk;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final RelativeLayout rlNative;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final View divider;

    private DialogSaveOkBinding(@NonNull RelativeLayout root, @NonNull TextView btnOptionCancel, @NonNull TextView btnOptionOk, @NonNull FrameLayout adContainer, @NonNull RelativeLayout rlNative, @NonNull TextView headerText, @NonNull TextView messageText, @NonNull View divider) {
        this.root = root;
        this.btnOptionCancel = btnOptionCancel;
        this.btnOptionOk = btnOptionOk;
        this.adContainer = adContainer;
        this.rlNative = rlNative;
        this.headerText = headerText;
        this.messageText = messageText;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogSaveOkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so v stays the layout root that bind casts; with
        // attachToParent true the view is added afterwards, which needs a non-null parent.
        final View v = inflater.inflate(R.layout.fragment_dialog_save_ok_yakin, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    @NonNull
    public static DialogSaveOkBinding bind(@NonNull View view) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        missingId: {
            id = R.id.btnOptionCancel;
            final TextView btnOptionCancel = ViewBindings.findChildViewById(view, id);
            if (btnOptionCancel == null) {
                break missingId;
            }

            id = R.id.btnOptionOk;
            final TextView btnOptionOk = ViewBindings.findChildViewById(view, id);
            if (btnOptionOk == null) {
                break missingId;
            }

            // The id is fr_ads, but the view is stored in the adContainer field, and it must be a
            // FrameLayout.
            id = R.id.fr_ads;
            final FrameLayout frameAd = ViewBindings.findChildViewById(view, id);
            if (frameAd == null) {
                break missingId;
            }

            id = R.id.rl_native;
            final RelativeLayout rlNative = ViewBindings.findChildViewById(view, id);
            if (rlNative == null) {
                break missingId;
            }

            // The local names do not match the fields. The view with id textHeader is stored as
            // headerText. The local named headerText, found under textView19, is stored as
            // messageText.
            id = R.id.textHeader;
            final TextView textHeader = ViewBindings.findChildViewById(view, id);
            if (textHeader == null) {
                break missingId;
            }

            id = R.id.textView19;
            final TextView headerText = ViewBindings.findChildViewById(view, id);
            if (headerText == null) {
                break missingId;
            }

            // textView20 is kept as a plain View, so its declared type in the layout does not
            // matter.
            id = R.id.textView20;
            final View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) {
                break missingId;
            }

            // The arguments are positional and must follow the constructor's parameter order. The
            // root must be a RelativeLayout, or this cast throws ClassCastException.
            return new DialogSaveOkBinding((RelativeLayout) view, btnOptionCancel, btnOptionOk,
                    frameAd, rlNative, textHeader, headerText, divider);
        }
        // id still holds the failed lookup's id, because each step sets it just before searching.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
