package oc;

/**
 * Base of the channel providers.
 */
public abstract class h_2 {
}
