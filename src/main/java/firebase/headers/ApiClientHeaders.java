package firebase.headers;

import metadata.Metadata;

/** Holds the header keys sent with API client requests. */
public class ApiClientHeaders {

  private static final Metadata.Key<String> apiClientHeader =
      Metadata.Key.of("x-goog-api-client", Metadata.STRING_MARSHALLER);
    private static final Metadata.Key<String> resourcePrefixHeader =
      Metadata.Key.of("google-cloud-resource-prefix", Metadata.STRING_MARSHALLER);
    private static final Metadata.Key<String> requestParamsHeader =
      Metadata.Key.of("x-goog-request-params", Metadata.STRING_MARSHALLER);

  /**
   * Volatile so a value set on one thread is seen by readers on other threads without locking.
   */
  private static volatile String version = "gl-java/";

  /**
   * Replaces the stored version string.
   */
  public static void setVersion(String version) {
    // Replaces the default outright rather than appending to it; null is accepted.
    ApiClientHeaders.version = version;
  }

  
}
