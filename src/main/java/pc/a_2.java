package pc;

import oc.h_2;

public final class a_2 extends h_2 {
  /**
   * Computed once during class initialization, using this class's own loader.
   */
  private static final boolean a =
      io.grpc.InternalServiceProviders.isAndroid(a_2.class.getClassLoader());
}
