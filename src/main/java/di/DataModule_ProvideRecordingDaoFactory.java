/*
 * A Provider of the DAO that asks its database provider again on every get. With
 * DataModule_ProvideDatabaseFactory as that provider, each DAO comes from a newly built database
 * unless the caller wraps the provider in a cache.
 */
package di;

import app.recording.RecordingDao;
import com.raldanix.voicerecorder.voicememos.database.AppDatabaseYakin;

import javax.inject.Provider;

public final class DataModule_ProvideRecordingDaoFactory implements Provider<RecordingDao> {
    private final DataModule module;
    private final Provider<AppDatabaseYakin> database;

    private DataModule_ProvideRecordingDaoFactory(DataModule module, Provider<AppDatabaseYakin> database) {
        this.module = module;
        this.database = database;
    }

    public static DataModule_ProvideRecordingDaoFactory create(DataModule module, Provider<AppDatabaseYakin> database) {
        return new DataModule_ProvideRecordingDaoFactory(module, database);
    }

    @Override
    public RecordingDao get() {
        // The database is fetched here, on each call; the factory keeps no instance between calls.
        return module.provideRecordingDao(database.get());
    }
}
