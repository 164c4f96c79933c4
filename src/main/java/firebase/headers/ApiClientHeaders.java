/*
 * Defines three gRPC metadata keys, each marshalled as an ASCII string, and a shared version
 * string that starts as "gl-java/" until setVersion replaces it.
 */
package firebase.headers;

import io.grpc.Metadata;

/** Holds the header keys sent with API client requests. */
public class ApiClientHeaders {

  private static final Metadata.Key<String> apiClientHeader =
      Metadata.Key.of("x-goog-api-client", Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> resourcePrefixHeader =
      Metadata.Key.of("google-cloud-resource-prefix", Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> requestParamsHeader =
      Metadata.Key.of("x-goog-request-params", Metadata.ASCII_STRING_MARSHALLER);

  /**
   * Volatile, so a value set on one thread is seen by readers on any other.
   */
  private static volatile String version = "gl-java/";

  /**
   * Replaces the stored version string.
   */
  public static void setVersion(String version) {
    ApiClientHeaders.version = version;
  }

  
}
