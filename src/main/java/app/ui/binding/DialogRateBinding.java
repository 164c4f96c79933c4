/*
 * Gives a rating dialog typed access to its star images, review text field, buttons, the two
 * ConstraintLayout sections lnRate and lnReview, and four divider views. inflate creates the view
 * tree without attaching it first and passes the root to bind. bind resolves all eighteen children
 * by id before anything is constructed. Every field is final, and bind constructs nothing after a
 * failed lookup, so no field is ever null. If the layout drops or renames any listed id, bind
 * throws with that id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldanix.voicerecorder.voicememos.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds fragment_dialog_rate_yakin. The root is a LinearLayout, and the five star ImageViews are
 * imRate01 to imRate05 in order.
 */
public final class DialogRateBinding implements ViewBinding {
    
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final EditText edTextRate;

    @NonNull
    public final TextView imCancel;

    @NonNull
    public final ImageView imRate01;

    @NonNull
    public final ImageView imRate02;

    @NonNull
    public final ImageView imRate03;

    @NonNull
    public final ImageView imRate04;

    @NonNull
    public final ImageView imRate05;

    /**
     * imReview, imageButton and imageButton2 are typed as TextView, so the layout must declare
     * these ids on a TextView or a subclass, or the assignment in bind fails with a
     * ClassCastException.
     */
    @NonNull
    public final TextView imReview;

    @NonNull
    public final TextView imageButton;

    @NonNull
    public final TextView imageButton2;

    @NonNull
    public final ConstraintLayout lnRate;

    @NonNull
    public final ConstraintLayout lnReview;

    @NonNull
    public final TextView rateTitle;

    /**
     * divider1 to divider4 are held as plain View, so any view type under their ids is accepted.
     */
    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final View divider4;

    @NonNull
    public final TextView textView45;

    /**
     * Argument order must match the call at the end of bind; many parameters share a type, so
     * swapped arguments there would still compile.
     */
    private DialogRateBinding(@NonNull LinearLayout root, @NonNull EditText edTextRate, @NonNull TextView imCancel, @NonNull ImageView imRate01, @NonNull ImageView imRate02, @NonNull ImageView imRate03, @NonNull ImageView imRate04, @NonNull ImageView imRate05, @NonNull TextView imReview, @NonNull TextView imageButton, @NonNull TextView imageButton2, @NonNull ConstraintLayout lnRate, @NonNull ConstraintLayout lnReview, @NonNull TextView rateTitle, @NonNull View divider1, @NonNull View divider2, @NonNull View divider3, @NonNull View divider4, @NonNull TextView textView45) {
        this.root = root;
        this.edTextRate = edTextRate;
        this.imCancel = imCancel;
        this.imRate01 = imRate01;
        this.imRate02 = imRate02;
        this.imRate03 = imRate03;
        this.imRate04 = imRate04;
        this.imRate05 = imRate05;
        this.imReview = imReview;
        this.imageButton = imageButton;
        this.imageButton2 = imageButton2;
        this.lnRate = lnRate;
        this.lnReview = lnReview;
        this.rateTitle = rateTitle;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.textView45 = textView45;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogRateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps v as the layout root, which bind needs for its
        // LinearLayout cast; the parent only supplies layout params. Passing attachToParent true
        // with a null parent fails at addView.
        final View v = inflater.inflate(R.layout.fragment_dialog_rate_yakin, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    @NonNull
    public static DialogRateBinding bind(@NonNull View view) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // Each step writes id before its lookup, so after a break id names exactly the missing
        // view. The order here, edTextRate first and textView45 last, decides which id is reported
        // when several are absent.
        missingId: {
            id = R.id.edTextRate;
            // edtxt and cancel are local names only; they end up in the edTextRate and imCancel
            // fields.
            final EditText edtxt = ViewBindings.findChildViewById(view, id);
            if (edtxt == null) {
                break missingId;
            }

            id = R.id.imCancel;
            final TextView cancel = ViewBindings.findChildViewById(view, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.imRate01;
            final ImageView imRate01 = ViewBindings.findChildViewById(view, id);
            if (imRate01 == null) {
                break missingId;
            }

            id = R.id.imRate02;
            final ImageView imRate02 = ViewBindings.findChildViewById(view, id);
            if (imRate02 == null) {
                break missingId;
            }

            id = R.id.imRate03;
            final ImageView imRate03 = ViewBindings.findChildViewById(view, id);
            if (imRate03 == null) {
                break missingId;
            }

            id = R.id.imRate04;
            final ImageView imRate04 = ViewBindings.findChildViewById(view, id);
            if (imRate04 == null) {
                break missingId;
            }

            id = R.id.imRate05;
            final ImageView imRate05 = ViewBindings.findChildViewById(view, id);
            if (imRate05 == null) {
                break missingId;
            }

            id = R.id.imReview;
            final TextView imReview = ViewBindings.findChildViewById(view, id);
            if (imReview == null) {
                break missingId;
            }

            id = R.id.imageButton;
            final TextView imageButton = ViewBindings.findChildViewById(view, id);
            if (imageButton == null) {
                break missingId;
            }

            id = R.id.imageButton2;
            final TextView imageButton2 = ViewBindings.findChildViewById(view, id);
            if (imageButton2 == null) {
                break missingId;
            }

            id = R.id.lnRate;
            final ConstraintLayout lnRate = ViewBindings.findChildViewById(view, id);
            if (lnRate == null) {
                break missingId;
            }

            id = R.id.lnReview;
            final ConstraintLayout lnReview = ViewBindings.findChildViewById(view, id);
            if (lnReview == null) {
                break missingId;
            }

            // From here the layout's generic ids map to roles: textView16 becomes rateTitle, and
            // textView20, textView201, textView23 and textView231 become divider1 to divider4 in
            // that order.
            id = R.id.textView16;
            final TextView rateTitle = ViewBindings.findChildViewById(view, id);
            if (rateTitle == null) {
                break missingId;
            }

            id = R.id.textView20;
            final View divider1 = ViewBindings.findChildViewById(view, id);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.textView201;
            final View divider2 = ViewBindings.findChildViewById(view, id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.textView23;
            final View divider3 = ViewBindings.findChildViewById(view, id);
            if (divider3 == null) {
                break missingId;
            }

            id = R.id.textView231;
            final View divider4 = ViewBindings.findChildViewById(view, id);
            if (divider4 == null) {
                break missingId;
            }

            id = R.id.textView45;
            final TextView textView45 = ViewBindings.findChildViewById(view, id);
            if (textView45 == null) {
                break missingId;
            }

            // The root cast requires a LinearLayout at the top of the inflated layout; calling
            // bind on any other view type throws ClassCastException even if all children were
            // found.
            return new DialogRateBinding((LinearLayout) view, edtxt, cancel, imRate01, imRate02,
                    imRate03, imRate04, imRate05, imReview, imageButton, imageButton2, lnRate,
                    lnReview, rateTitle, divider1, divider2, divider3, divider4, textView45);
        }
        // Reached only through a break, so id is the first missing view's id, and the
        // NullPointerException message ends with its package:type/name resource name.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
