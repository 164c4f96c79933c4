/*
 * One method, register, which takes an analytics listener to add.
 */
package analytics.listeners;

/** Registers analytics listeners. */
public interface ListenerRegistrar {
    void register(AnalyticsListener listener);
}
