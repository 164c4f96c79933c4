/*
 * A Provider that builds a new AnalyticsManager on every get, because the module method calls its
 * constructor and nothing here caches the result.
 */
package di;

import common.AnalyticsManager;

import javax.inject.Provider;

public final class DataModule_ProvideAnalyticsManagerFactory implements Provider<AnalyticsManager> {
    private final DataModule module;

    private DataModule_ProvideAnalyticsManagerFactory(DataModule module) {
        this.module = module;
    }

    public static DataModule_ProvideAnalyticsManagerFactory create(DataModule module) {
        return new DataModule_ProvideAnalyticsManagerFactory(module);
    }

    @Override
    public AnalyticsManager get() {
        return module.provideAnalyticsManager();
    }
}
