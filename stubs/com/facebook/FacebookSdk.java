// Stand-in for the Facebook SDK (needs a Facebook app id and its servers): keeps the client token.
package com.facebook;

public final class FacebookSdk {
    private static volatile String clientToken;

    public static void setClientToken(String token) {
        clientToken = token;
    }
}
