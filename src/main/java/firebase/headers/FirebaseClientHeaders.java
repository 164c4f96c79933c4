/*
 * Holds three gRPC metadata keys, all marshalled as ASCII strings, for the Firebase client log
 * type, client and GMP id headers. It also keeps the heartbeat and user-agent providers and the
 * app options that the constructor stores for use as a MetadataProvider.
 */
package firebase.headers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.platforminfo.UserAgentPublisher;

import com.google.firebase.heartbeatinfo.HeartBeatInfo;

import io.grpc.Metadata;

import com.google.firebase.FirebaseOptions;
import com.google.firebase.inject.Provider;

/** Holds the Firebase client header keys and the providers behind their values. */
public class FirebaseClientHeaders implements MetadataProvider {

  private static final Metadata.Key<String> logTypeHeader =
      Metadata.Key.of("x-firebase-client-log-type", Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> clientHeader = Metadata.Key.of("x-firebase-client", Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> gmpIdHeader = Metadata.Key.of("x-firebase-gmpid", Metadata.ASCII_STRING_MARSHALLER);

  private final Provider<HeartBeatInfo> heartBeatProvider;
    private final Provider<UserAgentPublisher> userAgent;

    /**
     * May be null, per the constructor's annotation, so any code that reads it must handle a
     * missing options object.
     */
    private final FirebaseOptions firebaseOptions;

    public FirebaseClientHeaders(
            
            @NonNull Provider<HeartBeatInfo> heartbeatProvider,
            @NonNull Provider<UserAgentPublisher> userAgent,
            @Nullable FirebaseOptions firebaseOptions) {
    this.heartBeatProvider = heartbeatProvider;
    this.userAgent = userAgent;
    this.firebaseOptions = firebaseOptions;
  }

  
}
