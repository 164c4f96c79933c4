/*
 * Looks values up by placement id in a concurrent map, where an unknown id gives null and a null
 * id throws.
 */
package storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collected signals, keyed by placement id.
 */
public class SignalCache<T> {
    private final Map<String, T> signals = new ConcurrentHashMap<>();

    public T get(String placementId) {
        return signals.get(placementId);
    }
}
