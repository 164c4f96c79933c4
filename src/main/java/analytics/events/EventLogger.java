/*
 * One method, logEvent, which takes an event name and its parameters bundle.
 */
package analytics.events;

import android.os.Bundle;

/** Logs an analytics event. */
public interface EventLogger {
    void logEvent(String name, Bundle params);
}
