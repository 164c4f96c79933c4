package signals;

/**
 * Listener for signal collection, handed on to the collector.
 */
public interface InitializationListener {
}
