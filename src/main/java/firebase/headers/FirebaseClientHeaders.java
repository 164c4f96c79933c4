package firebase.headers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import useragent.UserAgentInfo;

import heartbeat.HeartBeatInfo;

import metadata.Metadata;

import options.AppOptions;

/** Holds the Firebase client header keys and the providers behind their values. */
public class FirebaseClientHeaders implements MetadataProvider {

  /**
   * The keys are static, so every instance shares them; only the providers and options differ per
   * instance.
   */
  private static final Metadata.Key<String> logTypeHeader =
      Metadata.Key.of("x-firebase-client-log-type", Metadata.STRING_MARSHALLER);
    private static final Metadata.Key<String> clientHeader = Metadata.Key.of("x-firebase-client", Metadata.STRING_MARSHALLER);
    private static final Metadata.Key<String> gmpIdHeader = Metadata.Key.of("x-firebase-gmpid", Metadata.STRING_MARSHALLER);

  private final inject.Provider<HeartBeatInfo> heartBeatProvider;
    private final inject.Provider<UserAgentInfo> userAgent;

    /**
     * May be null, as the constructor allows.
     */
    private final AppOptions instanceIdProvider;

    /**
     * Arguments are stored as given; the non-null annotations are not checked here.
     */
    public FirebaseClientHeaders(
            
            @NonNull inject.Provider<HeartBeatInfo> heartbeatProvider,
            @NonNull inject.Provider<UserAgentInfo> userAgent,
            @Nullable AppOptions instanceIdProvider) {
    this.heartBeatProvider = heartbeatProvider;
    this.userAgent = userAgent;
    this.instanceIdProvider = instanceIdProvider;
  }

  
}
