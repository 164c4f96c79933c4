package ads.unity.request;

/**
 * Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads configuration (the app id); that SDK
 * is not here.
 */
public class SdkConfig {
    public SdkConfig(String appId) {
    }
}
