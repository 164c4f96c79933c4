/*
 * Subclasses a channel provider and caches, at class load, whether the runtime is Android.
 */
package pc;

import oc.ManagedChannelProvider;

public final class a_2 extends ManagedChannelProvider {
  private static final boolean IS_ANDROID =
      io.grpc.InternalServiceProviders.isAndroid(a_2.class.getClassLoader());
}
