/*
 * Runs RecordingDao against a Room database for the saved and the scheduled tables. Saved
 * recordings are checked for order, favourites, update and delete. Scheduled recordings are
 * checked for live observation, the next entry, overlap counting and deletion before a time. Each
 * test builds its own database and closes it afterwards.
 */
package app.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.raldanix.voicerecorder.voicememos.database.AppDatabaseYakin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordingDaoTest {
    private AppDatabaseYakin db;
    private RecordingDao dao;

    @Before
    public void open() {
        // Without allowMainThreadQueries, Room throws IllegalStateException when these direct DAO
        // calls run on the main thread.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabaseYakin.class, "recordings.db")
                .allowMainThreadQueries().build();
        dao = db.recordingDao();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void savedRecordings() {
        // The insert returns the new row id as a long, which is narrowed to the int that getId
        // returns.
        int older = (int) dao.insertSaved(new Recording("a", "/r/a.m4a", 1000, 10, 0));
        int newer = (int) dao.insertSaved(new Recording("b", "/r/b.m4a", 2000, 20, 0));
        List<Recording> all = dao.getAllSaved();
        assertEquals(2, all.size());
        // "b", inserted second with time 20, comes before "a".
        assertEquals("b", all.get(0).getName());
        assertEquals(newer, all.get(0).getId());
        assertEquals(1000, all.get(1).getLength());

        // Marks only the older row as a favourite, so the favourites query returns it alone.
        dao.updateFavorite(1, older);
        List<Recording> favs = dao.getSavedFavorites();
        assertEquals(1, favs.size());
        assertEquals(older, favs.get(0).getId());

        Recording a = favs.get(0);
        a.setFilePath("/r/c.m4a");
        // Both update and delete return the number of rows changed, which is 1 here.
        assertEquals(1, dao.updateSaved(a));
        assertEquals("/r/c.m4a", dao.getAllSaved().get(1).getFilePath());
        assertEquals(1, dao.deleteSaved(a));
        assertEquals(1, dao.getAllSaved().size());
    }

    @Test
    public void scheduledRecordings() {
        LiveData<List<ScheduledRecording>> live = dao.observeScheduled();
        // A LiveData runs its query only while it has an active observer, so an empty forever
        // observer is attached.
        live.observeForever(list -> { });
        int a = (int) dao.insertScheduled(new ScheduledRecording("a", 300, 400));
        int b = (int) dao.insertScheduled(new ScheduledRecording("b", 100, 200));
        assertEquals(2, awaitSize(live, 2));

        // The next entry is the one that starts first: "b" at 100 comes before "a" at 300.
        assertEquals(b, dao.getNextScheduled().getId());
        assertEquals(1, dao.updateScheduled(new ScheduledRecording(b, "b2", 500, 600)));
        assertEquals("b2", dao.getScheduledById(b).getTitle());
        // Moving "b" to 500–600 makes "a", at 300, the next entry.
        assertEquals(a, dao.getNextScheduled().getId());

        // A window of 350–550 overlaps a (300–400) and b (500–600), which gives 2, and excluding
        // a's id gives 1. A window of 250–450 overlaps a only, and 410–490 falls in the gap
        // between them. Passing 0 excludes nothing.
        assertEquals(2, dao.countOverlapping(350, 550, 0));
        assertEquals(1, dao.countOverlapping(350, 550, a));
        assertEquals(1, dao.countOverlapping(250, 450, 0));
        assertEquals(0, dao.countOverlapping(410, 490, 0));

        // Only "a", at 300–400, lies before 500; "b" starts at 500 and stays.
        assertEquals(1, dao.deleteScheduledBefore(500));
        assertNull(dao.getScheduledById(a));
        assertEquals(1, dao.deleteScheduled(dao.getNextScheduled()));
        assertNull(dao.getNextScheduled());
        assertEquals(0, awaitSize(live, 0));
    }

    // The query runs on Room's background executor and posts to the main looper.
    private static int awaitSize(LiveData<List<ScheduledRecording>> live, int size) {
        // Polls up to 100 times, advancing the looper 10 ms and sleeping 10 ms each time. It
        // returns -1 if nothing was ever delivered, and otherwise the last size seen, even if that
        // size is not the one wanted.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (live.getValue() != null && live.getValue().size() == size) break;
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
        return live.getValue() == null ? -1 : live.getValue().size();
    }
}
