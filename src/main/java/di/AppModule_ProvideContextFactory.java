/*
 * A Provider of AppModule's context. Its constructor is private, so it is made through create.
 * Each get calls the module again and caches nothing.
 */
package di;

import android.content.Context;

import javax.inject.Provider;

public final class AppModule_ProvideContextFactory implements Provider<Context> {
    private final AppModule module;

    private AppModule_ProvideContextFactory(AppModule module) {
        this.module = module;
    }

    public static AppModule_ProvideContextFactory create(AppModule module) {
        return new AppModule_ProvideContextFactory(module);
    }

    @Override
    public Context get() {
        // Returns the application context that AppModule stored at construction.
        return module.provideContext();
    }
}
