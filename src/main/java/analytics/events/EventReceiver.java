/*
 * A callback that takes an event name and its parameters bundle.
 */
package analytics.events;

import android.os.Bundle;

/** Receives an analytics event. */
public interface EventReceiver {
    void onEvent(String name, Bundle params);
}
