/*
 * Builds the data layer in dependency order: the context gives the database, the database gives
 * the DAO, and the DAO and the analytics manager give the repository. No method caches, so each
 * call makes or fetches a new object; sharing must come from the callers.
 */
package di;

import android.content.Context;

import androidx.room.Room;

import com.raldanix.voicerecorder.voicememos.database.AppDatabaseYakin;

import app.recording.RecordingDao;
import app.recording.RecordingRepository;
import common.AnalyticsManager;

/**
 * Supplies the database, its DAO, the analytics manager and the repository. The database answers
 * on the calling thread: the repository's list reads are synchronous on the main thread.
 */
public class DataModule {
    /**
     * The file name of the database; a different name opens a different, empty database file.
     */
    static final String DATABASE_NAME = "voice_recorder.db";

    public AnalyticsManager provideAnalyticsManager() {
        return new AnalyticsManager();
    }

    public AppDatabaseYakin provideDatabase(Context context) {
        // Each call builds a new database instance, so callers that need one shared database must
        // reuse the result.
        return Room.databaseBuilder(context, AppDatabaseYakin.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public RecordingDao provideRecordingDao(AppDatabaseYakin database) {
        return database.recordingDao();
    }

    public RecordingRepository provideRecordingRepository(AnalyticsManager analyticsManager, RecordingDao dao) {
        return new RecordingRepository(analyticsManager, dao);
    }
}
