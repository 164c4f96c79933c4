/*
 * One method, show, which displays the ad over the given activity.
 */
package ads;

import android.app.Activity;

/**
 * A loaded ad that can be shown.
 */
public interface ScarAd {
    void show(Activity activity);
}
