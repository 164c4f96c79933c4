// Stand-in for gRPC's channel provider base (io.grpc.ManagedChannelProvider) under the name pc.a_2 extends.
package oc;

/**
 * Base of the channel providers.
 */
public abstract class h_2 {
}
