package pc;

import oc.c_2;

import com.google.common.base.Strings;

/** Load balancer provider registered under the name "pick_first". */
public final class b_2 extends c_2 {

  /**
   * Read from the environment once at class load; later changes are not seen.
   */
  static boolean b = !Strings.isNullOrEmpty(System.getenv("GRPC_EXPERIMENTAL_PICKFIRST_LB_CONFIG"));

  @Override
  public boolean c() {
    return true;
  }

  @Override
  public int b() {
    return 5;
  }

  @Override
  public String a() {
    return "pick_first";
  }

}
