// Stand-in for gRPC's load balancer provider base (io.grpc.LoadBalancerProvider), which pc.PickFirstLoadBalancerProvider
// extends; the real type would also need newLoadBalancer, which nothing here has.
package oc;

/**
 * Base of the load balancer providers: availability, priority and policy name.
 */
public abstract class LoadBalancerProvider {
    public abstract boolean isAvailable();

    public abstract int getPriority();

    public abstract String getPolicyName();
}
