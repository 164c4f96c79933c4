/*
 * The provider is always available, at priority 5, under the policy name pick_first. The static
 * flag is true only when the environment variable is set and not empty; the methods here never
 * read it.
 */
package pc;

import oc.LoadBalancerProvider;

import com.google.common.base.Strings;

/** Load balancer provider registered under the name "pick_first". */
public final class PickFirstLoadBalancerProvider extends LoadBalancerProvider {

  /**
   * Read from the environment once at class load; later changes are not seen.
   */
  static boolean pickFirstLbConfigEnabled = !Strings.isNullOrEmpty(System.getenv("GRPC_EXPERIMENTAL_PICKFIRST_LB_CONFIG"));

  @Override
  public boolean isAvailable() {
    // Always true; it does not depend on the flag.
    return true;
  }

  @Override
  public int getPriority() {
    return 5;
  }

  @Override
  public String getPolicyName() {
    return "pick_first";
  }

}
