/*
 * Drives the schedule tab of the main activity under Robolectric, starting from two scheduled
 * recordings on the current day. The first test checks calendar markers, the day's list order,
 * that tapping a day cell sets CalendarViewModel.selectedDate and filters the list, that the month
 * header follows scrolling, and that the add button passes the selected day on. The second test
 * checks that a row tap opens the editor, that an edit reaches the row, and that a swipe delete
 * with undo starts ScheduledRecordingService each time. Room changes arrive from a background
 * thread, so assertions on the list wait through waitFor.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.RecordTabTest;
import com.raldanix.voicerecorder.voicememos.ScheduledRecordingService;
import com.raldanix.voicerecorder.voicememos.ui.activities.MainActivityYakin;
import com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording.IScheduledRecordingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import app.ads.FormatUtils;
import app.recording.RecordingRepository;
import app.recording.ScheduledRecording;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    /**
     * Midnight of the current day in milliseconds. The offsets below are plain hours: 3,600,000 ms
     * is 1 h, so "a" runs 01:00 to 01:30 and "b" runs 02:00 to 02:30.
     */
    private final long today = FormatUtils.startOfDay(new Date());

    private static void idle() {
        // Runs the tasks already queued on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The schedule tab with two of today's entries, as Home opens it. */
    private Activity calendarTab() {
        RecordTabTest.bindRecorder();
        RecordingRepository repository = new RecordingRepository();
        // "b" is inserted before "a", so when "a" is on the first row, the list is shown to be
        // sorted by start time rather than by insertion order.
        repository.insertScheduledRecording(new ScheduledRecording("b", today + 7_200_000, today + 9_000_000), null);
        repository.insertScheduledRecording(new ScheduledRecording("a", today + 3_600_000, today + 5_400_000), null);
        // Tab index 2 opens the schedule tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityYakin.class).putExtra("index_tab", 2);
        Activity activity = Robolectric.buildActivity(MainActivityYakin.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Room reports changes from a background thread: waits for them to reach the laid-out list. */
    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // Runs up to 100 rounds: each sleeps 20 ms of real time for Room's thread, then advances
        // the looper 20 ms. It gives up after about 2 s without failing, leaving the assertion
        // that follows to report the problem.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Taps the day's cell where the calendar's controller lays out the shown month. */
    private static void tapDay(CompactCalendarView calendar, Calendar day) {
        Object layout = ReflectionHelpers.getField(calendar, "compactCalendarController");
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index is the day's 0-based date plus the column offset the controller gives the
        // 1st. If the 1st has offset 3, day 10 lands in cell 12, which is column 12 % 7 = 5 and
        // row 12 / 7 = 1.
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1
                + ReflectionHelpers.<Integer>callInstanceMethod(layout, "getDayOfWeek", ClassParameter.from(Calendar.class, first));
        // x is the column times the cell width, shifted by the controller's padding fields; column
        // 5 gives 5 * widthPerDay plus that shift.
        int x = cell % 7 * ReflectionHelpers.<Integer>getField(layout, "widthPerDay") + ReflectionHelpers.<Integer>getField(layout, "paddingWidth")
                + ReflectionHelpers.<Integer>getField(layout, "paddingRight") - ReflectionHelpers.<Integer>getField(layout, "paddingLeft");
        // y counts one more cell height than the row index, so row 1 gives 2 * heightPerDay +
        // paddingHeight.
        int y = (cell / 7 + 1) * ReflectionHelpers.<Integer>getField(layout, "heightPerDay") + ReflectionHelpers.<Integer>getField(layout, "paddingHeight");
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap. The one-second idle
        // afterwards lets the calendar's handling finish.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String rowTitle(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Null when that position has no bound row, which lets waitFor keep polling instead of
        // failing.
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tvItemTitle)).getText().toString();
    }

    @Test
    public void showsMarkersAndDayListAndAddsForSelectedDay() throws Exception {
        // Only this test grants these permissions; the second test runs without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        Activity activity = calendarTab();
        CompactCalendarView calendar = activity.findViewById(R.id.compactcalendar_view);
        // Both entries fall on the current day, so the calendar holds two events for that date.
        assertEquals(2, calendar.getEvents(new Date(today)).size());
        RecyclerView list = activity.findViewById(R.id.rvRecordings);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a", rowTitle(list, 0));
        // a tap on a day picks it: the list holds that day's entries, none on another day, both on theirs
        Fragment tab = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CalendarFragment).findFirst().get();
        // The ViewModel is taken from the CalendarFragment found among the support fragments, so
        // it is the same instance the tab uses.
        CalendarViewModel model = ViewModelProviders.of(tab).get(CalendarViewModel.class);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(today);
        int entriesDay = day.get(Calendar.DAY_OF_MONTH);
        // Picks another day of the same month, the 1st, or the 2nd when today is the 1st, so the
        // tapped day never holds the entries.
        day.set(Calendar.DAY_OF_MONTH, entriesDay == 1 ? 2 : 1);
        tapDay(calendar, day);
        // The tapped day was built from midnight, so its time fields are zero and it must match
        // selectedDate exactly.
        assertEquals(day.getTimeInMillis(), model.selectedDate.get().getTime());
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        day.set(Calendar.DAY_OF_MONTH, entriesDay);
        tapDay(calendar, day);
        Date picked = model.selectedDate.get();
        assertEquals(today, picked.getTime());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Moves to the next month, so the header must show formatMonth of that month's first day.
        calendar.scrollRight();
        idle();
        assertEquals(FormatUtils.formatMonth(calendar.getFirstDayOfCurrentMonth()),
                ((TextView) activity.findViewById(R.id.tvMonth)).getText().toString());

        activity.findViewById(R.id.fabAdd).performClick();
        idle();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(IScheduledRecordingDetailActivity.class.getName(), add.getComponent().getClassName());
        // The day last picked, which is today, is handed on as the new entry's date.
        assertEquals(picked.getTime(), add.getLongExtra(IScheduledRecordingDetailActivity.EXTRA_SELECTED_DATE, 0));
    }

    @Test
    public void rowTapEditsAndSwipeDeletesWithUndo() throws Exception {
        Activity activity = calendarTab();
        RecyclerView list = activity.findViewById(R.id.rvRecordings);
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        idle();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(IScheduledRecordingDetailActivity.class.getName(), edit.getComponent().getClassName());
        int id = edit.getIntExtra(IScheduledRecordingDetailActivity.EXTRA_RECORDING_ID, -1);
        // Saves the edit directly through the repository, as the editor would; the row can only
        // change through Room's observation.
        new RecordingRepository().updateScheduledRecording(new ScheduledRecording(id, "a2", today + 3_600_000, today + 5_400_000), null);
        waitFor(() -> "a2".equals(rowTitle(list, 0)));
        assertEquals("a2", rowTitle(list, 0));

        // Earlier service starts are cleared so that getNextStartedService sees only the one
        // caused by the delete.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The ItemTouchHelper is the list's first item decoration, and its private callback is
        // called directly, so no swipe gesture needs to be simulated.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // Deleting "a2" leaves "b" as the only row.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && "b".equals(rowTitle(list, 0)));
        assertEquals("b", rowTitle(list, 0));
        assertEquals(ScheduledRecordingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Tapping the snackbar's undo action reinserts the entry and starts the service a second
        // time.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ItemListAdapter rows = (ItemListAdapter) list.getAdapter();
        waitFor(() -> rows.getItemCount() == 2);
        // The restored entry keeps its edited title and returns to the first row, since it starts
        // earlier than "b".
        assertEquals("a2", rows.getItemAt(0).getTitle());
        assertEquals(ScheduledRecordingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
