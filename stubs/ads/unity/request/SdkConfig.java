// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads configuration (the app id); that SDK
// is not here.
package ads.unity.request;

public class SdkConfig {
    public SdkConfig(String appId) {
    }
}
