// Stand-in for the Unity Ads SCAR adapter's error base class (that SDK is not served), under the name its callers use.
package com.unity3d.scar.adapter.common;

/**
 * Base of the adapter errors: a code, a default message and the message replacements.
 */
public abstract class AdsError {
    final AdapterErrorCode code;
    final String defaultMessage;
    final Object[] errorMessages;

    public AdsError(AdapterErrorCode code, String defaultMessage, Object... errorMessages) {
        this.code = code;
        this.defaultMessage = defaultMessage;
        this.errorMessages = errorMessages;
    }

    public abstract String getDomain();
}
