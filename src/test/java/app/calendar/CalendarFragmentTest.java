package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ScheduledRecordingService;
import com.raldanix.voicerecorder.voicememos.ui.activities.MainActivityYakin;
import com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording.IScheduledRecordingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import app.ads.FormatUtils;
import app.recording.RecordingRepository;
import app.recording.ScheduledRecording;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    private final long today = FormatUtils.startOfDay(new Date());

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The schedule tab with two of today's entries, as Home opens it. */
    private Activity calendarTab() {
        RecordingRepository repository = new RecordingRepository();
        repository.insertScheduledRecording(new ScheduledRecording("b", today + 7_200_000, today + 9_000_000), null);
        repository.insertScheduledRecording(new ScheduledRecording("a", today + 3_600_000, today + 5_400_000), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityYakin.class).putExtra("index_tab", 2);
        Activity activity = Robolectric.buildActivity(MainActivityYakin.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvItemTitle)).getText().toString();
    }

    @Test
    public void showsMarkersAndDayListAndAddsForSelectedDay() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        Activity activity = calendarTab();
        CompactCalendarView calendar = activity.findViewById(R.id.compactcalendar_view);
        assertEquals(2, calendar.getEvents(new Date(today)).size());
        RecyclerView list = activity.findViewById(R.id.rvRecordings);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a", rowTitle(list, 0));
        calendar.scrollRight();
        idle();
        assertEquals(FormatUtils.formatMonth(calendar.getFirstDayOfCurrentMonth()),
                ((TextView) activity.findViewById(R.id.tvMonth)).getText().toString());

        activity.findViewById(R.id.fabAdd).performClick();
        idle();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(IScheduledRecordingDetailActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(today, FormatUtils.startOfDay(new Date(add.getLongExtra(IScheduledRecordingDetailActivity.EXTRA_SELECTED_DATE, 0))));
    }

    @Test
    public void rowTapEditsAndSwipeDeletesWithUndo() {
        Activity activity = calendarTab();
        RecyclerView list = activity.findViewById(R.id.rvRecordings);
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        idle();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(IScheduledRecordingDetailActivity.class.getName(), edit.getComponent().getClassName());
        assertNotNull(edit.getExtras().get(IScheduledRecordingDetailActivity.EXTRA_RECORDING_ID));
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        assertEquals(ScheduledRecordingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(ScheduledRecordingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
