// Stand-in for the ad SDK's app-open ("resume") ad callback; b() is the hook run after such an ad.
package ta;

public class a_2 {
    public void b() {}
}
