/*
 * A Provider of the database that resolves the context from its own provider on each get. Because
 * DataModule.provideDatabase calls Room's builder each time, every get builds a new database
 * instance.
 */
package di;

import android.content.Context;
import com.raldanix.voicerecorder.voicememos.database.AppDatabaseYakin;

import javax.inject.Provider;

public final class DataModule_ProvideDatabaseFactory implements Provider<AppDatabaseYakin> {
    private final DataModule module;
    private final Provider<Context> context;

    private DataModule_ProvideDatabaseFactory(DataModule module, Provider<Context> context) {
        this.module = module;
        this.context = context;
    }

    public static DataModule_ProvideDatabaseFactory create(DataModule module, Provider<Context> context) {
        return new DataModule_ProvideDatabaseFactory(module, context);
    }

    @Override
    public AppDatabaseYakin get() {
        // The context is fetched only now, when a database is asked for, and not when the factory
        // is created.
        return module.provideDatabase(context.get());
    }
}
