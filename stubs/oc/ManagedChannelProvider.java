// Stand-in for gRPC's channel provider base (io.grpc.ManagedChannelProvider), which pc.a_2 extends;
// the real type would also need the channel builders, which nothing here has.
package oc;

/**
 * Base of the channel providers.
 */
public abstract class ManagedChannelProvider {
}
