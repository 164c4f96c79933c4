package app.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.room.Room;

import com.raldanix.voicerecorder.voicememos.database.AppDatabaseYakin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingRepositoryTest {
    @Test
    public void renameThenDeleteCallBackOnMainThreadAfterReturn() throws Exception {
        AppDatabaseYakin db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabaseYakin.class, "r.db")
                .allowMainThreadQueries().build();
        RecordingRepository repository = new RecordingRepository(null, db.recordingDao());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.m4a");
        assertTrue(file.createNewFile());
        db.recordingDao().insertSaved(new Recording("a", file.getPath(), 1000, 10, 0));
        Recording recording = repository.getAllRecordings().get(0);
        List<String> events = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess() {
                events.add("ok " + repository.getAllRecordings().size());
            }

            @Override
            public void onFailure() {
                events.add("failed");
            }
        };

        repository.rename(recording, "b", RuntimeEnvironment.getApplication(), callback);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", repository.getAllRecordings().get(0).getName());
        assertTrue(new File(file.getParentFile(), "b.m4a").exists());

        repository.delete(recording, callback);
        repository.getAllRecordings().add(recording);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok 1", "ok 0"), events);
        assertFalse(new File(file.getParentFile(), "b.m4a").exists());
        db.close();
    }
}
