// Stand-in for gRPC's load balancer provider base (io.grpc.LoadBalancerProvider) under the name pc.b_2 extends.
package oc;

/**
 * Base of the load balancer providers: availability, priority and policy name.
 */
public abstract class c_2 {
    public abstract boolean c();

    public abstract int b();

    public abstract String a();
}
