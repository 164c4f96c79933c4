/*
 * Declares the view fields and the item variable shared by the data-bound recording row. The
 * concrete subclass maps the layout's views into this constructor and fills them from item when
 * bindings run. The view fields are final and assigned once here, while item is changed by the
 * subclass's setVariable.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.recording.Recording;

public abstract class ItemRecordBindingBase extends ViewDataBinding {
    @NonNull
    public final LinearLayout cardContent;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final ImageView favIcon;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final RelativeLayout root;
    /**
     * Null until a recording is set; the subclass then binds a zero duration, a zero date, no name
     * and the not-favorite icon.
     */
    protected Recording item;

    protected ItemRecordBindingBase(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout root, ImageView favIcon, LinearLayout cardContent, TextView nameText, TextView dateText, TextView durationText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.favIcon = favIcon;
        this.cardContent = cardContent;
        this.nameText = nameText;
        this.dateText = dateText;
        this.durationText = durationText;
    }
}
