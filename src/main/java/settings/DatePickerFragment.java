/*
 * Opens the platform date dialog on the day of a millisecond timestamp and hands the chosen day
 * back to the host activity, which must implement DatePickerListener. The field id and the
 * timestamp travel in the arguments bundle, so they are still there after the fragment is
 * recreated.
 */
package settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker of the scheduled recording screen. The picked date goes to the activity under the
 * id of the field that opened it; closing the picker lets the activity show its ad again.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_FIELD_ID = "field_id";
    private static final String ARG_DATE = "date";

    public interface DatePickerListener {
        /**
         * @param month 0-based, as the platform picker gives it
         */
        void onDateChanged(long fieldId, int year, int month, int day);

        void showAds();
    }

    /**
     * Arguments are used rather than constructor fields because the framework rebuilds a fragment
     * with its arguments but not its fields.
     */
    public static DatePickerFragment newInstance(int fieldId, long date) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FIELD_ID, fieldId);
        args.putLong(ARG_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The timestamp is split in the device's time zone, and the 0-based Calendar.MONTH goes to
        // the dialog unchanged, so March is passed as 2.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(requireArguments().getLong(ARG_DATE));
        return new DatePickerDialog(requireActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The field id is stored as an int and widened to long for the listener. The cast throws
     * ClassCastException if the host activity does not implement DatePickerListener.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ((DatePickerListener) requireActivity()).onDateChanged(requireArguments().getInt(ARG_FIELD_ID), year, month, day);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every close, whether a date was set or the dialog was cancelled, so showAds is
        // always called.
        super.onDismiss(dialog);
        ((DatePickerListener) requireActivity()).showAds();
    }
}
