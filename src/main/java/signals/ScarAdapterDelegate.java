/*
 * Declares setup, with a console flag, and banner loading for a format and size, both reporting to
 * an InitializationListener.
 */
package signals;

import android.content.Context;

import ads.BannerSize;

/**
 * Collects the signals an adapter needs before it loads ads.
 */
public interface ScarAdapterDelegate {
    void initialize(Context context, boolean enableConsole, InitializationListener listener);

    void loadBannerAd(Context context, String format, BannerSize size, InitializationListener listener);
}
