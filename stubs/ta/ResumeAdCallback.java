// Stand-in for the ad SDK's app-open ("resume") ad callback; b() is the hook run after such an ad.
package ta;

public class ResumeAdCallback {
    public void b() {}
}
