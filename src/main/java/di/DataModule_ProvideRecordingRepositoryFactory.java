/*
 * A Provider of the repository that draws a new analytics manager and a new DAO from its two
 * providers on each get. With the plain factories in this package behind them, each repository
 * gets its own AnalyticsManager and a DAO from its own database instance.
 */
package di;

import app.recording.RecordingDao;
import app.recording.RecordingRepository;
import common.AnalyticsManager;

import javax.inject.Provider;

public final class DataModule_ProvideRecordingRepositoryFactory implements Provider<RecordingRepository> {
    private final DataModule module;
    private final Provider<AnalyticsManager> analyticsManager;
    private final Provider<RecordingDao> dao;

    private DataModule_ProvideRecordingRepositoryFactory(DataModule module, Provider<AnalyticsManager> analyticsManager, Provider<RecordingDao> dao) {
        this.module = module;
        this.analyticsManager = analyticsManager;
        this.dao = dao;
    }

    public static DataModule_ProvideRecordingRepositoryFactory create(DataModule module, Provider<AnalyticsManager> analyticsManager, Provider<RecordingDao> dao) {
        return new DataModule_ProvideRecordingRepositoryFactory(module, analyticsManager, dao);
    }

    @Override
    public RecordingRepository get() {
        // Java evaluates arguments left to right, so the analytics manager is made before the DAO,
        // and with it the database.
        return module.provideRecordingRepository(analyticsManager.get(), dao.get());
    }
}
