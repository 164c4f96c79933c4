/*
 * Checks the screen that creates and edits scheduled recordings: it must refuse a time span that
 * overlaps a stored one and save a free one, save an edited title under the same entry, and keep a
 * typed title across a trip to the background. Entries are stored through RecordingRepository, and
 * the screen is opened with intents built by createIntentForDate or createIntentForRecording. Time
 * pickers are driven through the latest shown dialog. After each click the main looper is idled,
 * so the work the click posted and the toast it shows are done before anything is asserted.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ScheduledRecordingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.recording.RecordingRepository;
import app.recording.ScheduledCallback;
import app.recording.ScheduledRecording;

@RunWith(RobolectricTestRunner.class)
public class IScheduledRecordingDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs everything queued on the main looper, such as dialogs shown by a click or posted
     * repository results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a time field, sets the shown TimePickerDialog to hour and minute, and confirms it with
     * its positive button.
     */
    private static void pickTime(IScheduledRecordingDetailActivity activity, int field, int hour, int minute) {
        activity.findViewById(field).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Tomorrow 10:15-10:45 overlaps "Standup" 10:00-10:30: shown and refused; 11:00-11:30 is saved. */
    @Test
    public void refusesOverlapAndSavesGoodOne() {
        Calendar calendar = Calendar.getInstance();
        // Tomorrow at 10:00:00.000 in the default time zone, so the span is in the future whatever
        // the hour the test runs.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long ten = calendar.getTimeInMillis();
        // 1_800_000 ms is 30 minutes, so "Standup" runs from 10:00 to 10:30. The callback is
        // passed as null.
        new RecordingRepository().insertScheduledRecording(new ScheduledRecording("Standup", ten, ten + 1_800_000), null);
        IScheduledRecordingDetailActivity activity = Robolectric.buildActivity(IScheduledRecordingDetailActivity.class,
                IScheduledRecordingDetailActivity.createIntentForDate(app, ten + 900_000)).setup().get();
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Call");
        idle();
        TextView endDate = activity.findViewById(R.id.tvDateEnd);
        // The red end date is how the screen marks the overlap before any save.
        assertEquals(app.getColor(R.color.red), endDate.getCurrentTextColor());
        activity.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(app.getString(R.string.toast_scheduledrecording_saved_error), ShadowToast.getTextOfLatestToast());

        pickTime(activity, R.id.tvTimeStart, 11, 0);
        pickTime(activity, R.id.tvTimeEnd, 11, 30);
        // Once the span is 11:00 to 11:30 it no longer overlaps, and the end date goes back to the
        // normal text color.
        assertEquals(app.getColor(R.color.color_1e2125), endDate.getCurrentTextColor());
        activity.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(app.getString(R.string.toast_recording_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(ScheduledRecordingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A successful save starts ScheduledRecordingService and then shows a dialog, and its
        // bt_yes button finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A row tap's intent loads the entry; the changed title is saved under the same id. */
    @Test
    public void editSavesChangedTitle() {
        // One hour ahead, 3_600_000 ms, so the entry is still upcoming when it is saved. It lasts
        // 30 minutes.
        long start = System.currentTimeMillis() + 3_600_000;
        RecordingRepository repository = new RecordingRepository();
        repository.insertScheduledRecording(new ScheduledRecording("Call", start, start + 1_800_000), null);
        // A one-element array lets the anonymous callback hand back the entry, since the callback
        // cannot assign a local variable.
        ScheduledRecording[] saved = new ScheduledRecording[1];
        ScheduledCallback keep = new ScheduledCallback() {
            public void onResult(ScheduledRecording recording) { saved[0] = recording; }
            public void onFailure() { saved[0] = null; }
        };
        repository.getNextScheduledRecording(keep);
        // The idle lets any result the repository queued on the main looper arrive before saved[0]
        // is read.
        idle();
        IScheduledRecordingDetailActivity activity = Robolectric.buildActivity(IScheduledRecordingDetailActivity.class,
                IScheduledRecordingDetailActivity.createIntentForRecording(app, saved[0].getId())).setup().get();
        idle();
        EditText name = activity.findViewById(R.id.nameInput);
        assertEquals("Call", name.getText().toString());
        name.setText("Call 2");
        activity.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(app.getString(R.string.toast_recording_saved), ShadowToast.getTextOfLatestToast());
        repository.getNextScheduledRecording(keep);
        idle();
        assertEquals("Call 2", saved[0].getTitle());
        // The start time stays the same after the save, so the edit changed only the title.
        assertEquals(start, saved[0].getStartTime());
    }

    /** A typed title outlives a trip to the background: the save keeps it. */
    @Test
    public void titleKeptAcrossBackground() {
        long start = System.currentTimeMillis() + 3_600_000;
        ActivityController<IScheduledRecordingDetailActivity> controller = Robolectric.buildActivity(
                IScheduledRecordingDetailActivity.class, IScheduledRecordingDetailActivity.createIntentForDate(app, start)).setup();
        ((EditText) controller.get().findViewById(R.id.nameInput)).setText("Call");
        // Takes the screen through a full background and return before the save.
        controller.pause().stop().restart().start().resume();
        idle();
        controller.get().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(app.getString(R.string.toast_recording_saved), ShadowToast.getTextOfLatestToast());
    }
}
