/*
 * Gives typed access to a dialog layout's root RelativeLayout, its button and its text view.
 * inflate builds the view tree and hands it to bind. bind looks up each child by id and fails with
 * the missing view's resource name if either child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldanix.voicerecorder.voicememos.R;

public final class DialogNetworkBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final Button btnGotIt;
    @NonNull
    public final TextView textView;

    private DialogNetworkBinding(@NonNull RelativeLayout rootLayout, @NonNull Button btnGotIt, @NonNull TextView textView) {
        this.rootLayout = rootLayout;
        this.btnGotIt = btnGotIt;
        this.textView = textView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static DialogNetworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so parent is used only to build the root's layout params,
        // then attaches separately; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_dialog_network_yakin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static DialogNetworkBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a failed lookup it names the missing
        // view in the exception; the root must be a RelativeLayout or the cast throws.
        int id = R.id.btnGotIt;
        Button button = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = R.id.textview;
            TextView text = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (text != null) {
                return new DialogNetworkBinding((RelativeLayout)rootView, button, text);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
