/*
 * Drops every event and writes only a debug line naming it, so callers can log before analytics
 * exists.
 */
package analytics.events;

import android.os.Bundle;

import logging.CrashLogger;

/** Used until analytics is available: the event is dropped. */
public class DefaultEventLogger implements EventLogger {
    @Override
    public void logEvent(String name, Bundle params) {
        CrashLogger.getLogger().debug("Skipping logging event " + name + ": analytics is not available.");
    }
}
