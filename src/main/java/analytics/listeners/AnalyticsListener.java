/*
 * A callback for each analytics event, with its name and parameters.
 */
package analytics.listeners;

import android.os.Bundle;

/** Listens for analytics events. */
public interface AnalyticsListener {
    void onEvent(String name, Bundle params);
}
