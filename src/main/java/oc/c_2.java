package oc;

/**
 * Base of the load balancer providers: availability, priority and policy name.
 */
public abstract class c_2 {
    public abstract boolean c();

    public abstract int b();

    public abstract String a();
}
