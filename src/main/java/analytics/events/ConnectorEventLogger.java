/*
 * Forwards each event to the Firebase AnalyticsConnector.
 */
package analytics.events;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

/** Logs events to analytics with the Crashlytics origin. */
public class ConnectorEventLogger implements EventLogger {
    private final AnalyticsConnector analytics;

    public ConnectorEventLogger(AnalyticsConnector analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        // The name and bundle pass through unchanged. Only the origin string is fixed, and it is
        // the same for every event.
        analytics.logEvent("clx", name, params);
    }
}
