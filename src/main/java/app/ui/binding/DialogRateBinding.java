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

import s1.a_2;
import s1.b_2;

/**
 * Binds fragment_dialog_rate_yakin. The root is a LinearLayout, and the five star ImageViews keep
 * the imRate01 to imRate05 order as rateStar1 to rateStar5.
 */
public final class DialogRateBinding implements a_2 {
    
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final EditText rateInput;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final ImageView rateStar1;

    @NonNull
    public final ImageView rateStar2;

    @NonNull
    public final ImageView rateStar3;

    @NonNull
    public final ImageView rateStar4;

    @NonNull
    public final ImageView rateStar5;

    @NonNull
    public final TextView reviewButton;

    @NonNull
    public final TextView imageButton;

    @NonNull
    public final TextView imageButton2;

    @NonNull
    public final ConstraintLayout rateLayout;

    @NonNull
    public final ConstraintLayout reviewLayout;

    @NonNull
    public final TextView rateTitle;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final View divider4;

    @NonNull
    public final TextView subtitleText;

    private DialogRateBinding(@NonNull LinearLayout root, @NonNull EditText rateInput, @NonNull TextView cancelButton, @NonNull ImageView rateStar1, @NonNull ImageView rateStar2, @NonNull ImageView rateStar3, @NonNull ImageView rateStar4, @NonNull ImageView rateStar5, @NonNull TextView reviewButton, @NonNull TextView imageButton, @NonNull TextView imageButton2, @NonNull ConstraintLayout rateLayout, @NonNull ConstraintLayout reviewLayout, @NonNull TextView rateTitle, @NonNull View divider1, @NonNull View divider2, @NonNull View divider3, @NonNull View divider4, @NonNull TextView subtitleText) {
        this.root = root;
        this.rateInput = rateInput;
        this.cancelButton = cancelButton;
        this.rateStar1 = rateStar1;
        this.rateStar2 = rateStar2;
        this.rateStar3 = rateStar3;
        this.rateStar4 = rateStar4;
        this.rateStar5 = rateStar5;
        this.reviewButton = reviewButton;
        this.imageButton = imageButton;
        this.imageButton2 = imageButton2;
        this.rateLayout = rateLayout;
        this.reviewLayout = reviewLayout;
        this.rateTitle = rateTitle;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogRateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is manual, so attachToParent true
        // with a null parent throws in addView.
        final View v = inflater.inflate(R.layout.fragment_dialog_rate_yakin, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    /**
     * The view must be the layout's LinearLayout root, or the final cast throws ClassCastException
     * after all nineteen lookups succeed.
     */
    @NonNull
    public static DialogRateBinding bind(@NonNull View view) {
        // Stops at the first missing child view and reports its resource name.
        int id;
        // Checks run in this order, and id always names the view being checked. A layout missing
        // several views reports only the earliest one listed here.
        missingId: {
            id = R.id.edTextRate;
            final EditText edtxt = b_2.a(view, id);
            if (edtxt == null) {
                break missingId;
            }

            id = R.id.imCancel;
            final TextView cancel = b_2.a(view, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.imRate01;
            final ImageView rateStar1 = b_2.a(view, id);
            if (rateStar1 == null) {
                break missingId;
            }

            id = R.id.imRate02;
            final ImageView rateStar2 = b_2.a(view, id);
            if (rateStar2 == null) {
                break missingId;
            }

            id = R.id.imRate03;
            final ImageView rateStar3 = b_2.a(view, id);
            if (rateStar3 == null) {
                break missingId;
            }

            id = R.id.imRate04;
            final ImageView rateStar4 = b_2.a(view, id);
            if (rateStar4 == null) {
                break missingId;
            }

            id = R.id.imRate05;
            final ImageView rateStar5 = b_2.a(view, id);
            if (rateStar5 == null) {
                break missingId;
            }

            id = R.id.imReview;
            final TextView reviewButton = b_2.a(view, id);
            if (reviewButton == null) {
                break missingId;
            }

            id = R.id.imageButton;
            final TextView imageButton = b_2.a(view, id);
            if (imageButton == null) {
                break missingId;
            }

            id = R.id.imageButton2;
            final TextView imageButton2 = b_2.a(view, id);
            if (imageButton2 == null) {
                break missingId;
            }

            id = R.id.lnRate;
            final ConstraintLayout rateLayout = b_2.a(view, id);
            if (rateLayout == null) {
                break missingId;
            }

            id = R.id.lnReview;
            final ConstraintLayout lnReview = b_2.a(view, id);
            if (lnReview == null) {
                break missingId;
            }

            id = R.id.textView16;
            final TextView rateTitle = b_2.a(view, id);
            if (rateTitle == null) {
                break missingId;
            }

            // The four dividers textView20, textView201, textView23 and textView231 are held as
            // plain View, so any widget type with those ids satisfies them.
            id = R.id.textView20;
            final View divider1 = b_2.a(view, id);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.textView201;
            final View divider2 = b_2.a(view, id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.textView23;
            final View divider3 = b_2.a(view, id);
            if (divider3 == null) {
                break missingId;
            }

            id = R.id.textView231;
            final View divider4 = b_2.a(view, id);
            if (divider4 == null) {
                break missingId;
            }

            id = R.id.textView45;
            final TextView subtitleText = b_2.a(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The constructor takes nineteen views positionally, and many share the TextView or
            // View type. A swapped argument still compiles but binds the wrong widget to a field.
            return new DialogRateBinding((LinearLayout) view, edtxt, cancel, rateStar1, rateStar2,
                    rateStar3, rateStar4, rateStar5, reviewButton, imageButton, imageButton2, rateLayout,
                    lnReview, rateTitle, divider1, divider2, divider3, divider4, subtitleText);
        }
        // The message carries the resource name of the first missing id, so a layout edit that
        // drops a view fails here on first bind.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
