/*
 * A registrar whose register method ignores the listener it is given.
 */
package analytics.listeners;

/** Used until analytics is available; the bridge keeps the listeners until then. */
public class DefaultListenerRegistrar implements ListenerRegistrar {
    @Override
    public void register(AnalyticsListener listener) {
    }
}
