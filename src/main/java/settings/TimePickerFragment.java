/*
 * Opens the platform time dialog on a given hour and minute and reports the chosen time to the
 * host activity, which must implement TimePickerListener. The field id, hour and minute are kept
 * in the arguments bundle, so they survive recreation of the fragment.
 */
package settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Time picker of the scheduled recording screen. The picked time goes to the activity under the
 * id of the field that opened it; closing the picker lets the activity show its ad again.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String ARG_FIELD_ID = "field_id";
    private static final String ARG_HOUR = "hour";
    private static final String ARG_MINUTE = "minute";

    public interface TimePickerListener {
        void onTimeChanged(long fieldId, int hour, int minute);

        void onPickerClosed();
    }

    /**
     * The hour is the 0 to 23 hour of the day that TimePickerDialog takes, whichever clock style
     * is shown.
     */
    public static TimePickerFragment newInstance(int fieldId, int hour, int minute) {
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FIELD_ID, fieldId);
        args.putInt(ARG_HOUR, hour);
        args.putInt(ARG_MINUTE, minute);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The 12 or 24 hour display follows the device's setting; the value handed back is still 0
        // to 23.
        return new TimePickerDialog(requireActivity(), this, args.getInt(ARG_HOUR),
                args.getInt(ARG_MINUTE), DateFormat.is24HourFormat(requireActivity()));
    }

    /**
     * The int field id is widened to long for the listener, and a host that does not implement
     * TimePickerListener makes the cast throw ClassCastException.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        ((TimePickerListener) requireActivity()).onTimeChanged(requireArguments().getInt(ARG_FIELD_ID), hour, minute);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // onPickerClosed is called on every close, whether a time was set or the dialog was
        // cancelled.
        super.onDismiss(dialog);
        ((TimePickerListener) requireActivity()).onPickerClosed();
    }
}
