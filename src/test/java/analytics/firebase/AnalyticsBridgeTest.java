/*
 * Checks AnalyticsBridge before and after its deferred connector becomes available. A listener
 * registered early is kept and an event logged early is dropped. Once the connector arrives, a
 * message with origin "app" reaches the registered listener, while an event the logger sends with
 * origin "clx" comes back through the connector and releases the logger's latch.
 */
package analytics.firebase;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Deferred;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {
    /**
     * Records, in order, both deliveries to the registered listener and logEvent calls on the
     * connector, so one list can assert both routing and order.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * The handler is captured but not run, so analytics stays unavailable until the test calls it.
     */
    private Deferred.DeferredHandler<AnalyticsConnector> available;
    private AnalyticsConnector.AnalyticsConnectorListener listener;
    private CountDownLatch waiting;

    /**
     * Builds the extras shape the bridge reads: a name, and a params bundle whose "_o" entry
     * carries the origin.
     */
    private static Bundle message(String name, String origin) {
        Bundle params = new Bundle();
        params.putString("_o", origin);
        Bundle extras = new Bundle();
        extras.putString("name", name);
        extras.putBundle("params", params);
        return extras;
    }

    @Test
    public void keepsListenersUntilAnalyticsIsThereThenRoutesByOrigin() {
        AnalyticsBridge bridge = new AnalyticsBridge(handler -> available = handler);
        bridge.getListenerRegistrar().register((name, params) -> seen.add("listener:" + name));
        // Logged before the connector exists; its absence from the final list shows it was dropped
        // rather than queued.
        bridge.getEventLogger().logEvent("dropped", new Bundle());

        // analytics: the one listener it accepts is for "clx"; an event logged with "clx" comes back
        Object analytics = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
                AnalyticsConnector.class, AnalyticsConnector.AnalyticsConnectorHandle.class}, (proxy, m, args) -> {
            // Only a "clx" registration is accepted, and it returns the proxy as its handle; any
            // other origin gets null.
            if (m.getName().equals("registerAnalyticsConnectorListener") && args[0].equals("clx")) {
                listener = (AnalyticsConnector.AnalyticsConnectorListener) args[1];
                return proxy;
            }
            if (m.getName().equals("logEvent")) {
                seen.add(args[0] + ":" + args[1]);
                // the logger waits on this latch until the event comes back (or its timeout passes)
                waiting = ReflectionHelpers.getField(ReflectionHelpers.getField(bridge, "eventLogger"), "latch");
                // The event is echoed back synchronously, inside the logger's own logEvent call,
                // so the latch is counted down before the logger would start waiting.
                listener.onMessageTriggered(1, message((String) args[1], (String) args[0]));
            }
            return null;
        });
        available.handle(() -> (AnalyticsConnector) analytics);
        // Origin "app" is routed to the registered listener, which adds "listener:screen".
        listener.onMessageTriggered(2, message("screen", "app"));
        bridge.getEventLogger().logEvent("crash", new Bundle());
        assertEquals(0, waiting.getCount());

        // "screen" comes first because it was delivered before "crash" was logged, and "dropped"
        // is missing.
        assertEquals(List.of("listener:screen", "clx:crash"), seen);
    }
}
