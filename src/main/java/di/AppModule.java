/*
 * Keeps only the application context, whatever context is passed in.
 */
package di;

import android.content.Context;

/** Supplies the application context. */
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        // Holding the application context, rather than the one passed in, does not keep that
        // activity or service alive.
        this.context = context.getApplicationContext();
    }

    public Context provideContext() {
        return context;
    }
}
