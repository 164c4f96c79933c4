// Stand-in for the Unity Ads SCAR adapter's Google Mobile Ads request builder; that SDK is not
// here, so no request is ever built.
package ads.unity.request;

public class AdRequestManager {
    public AdRequestManager(SdkConfig config) {
    }
}
