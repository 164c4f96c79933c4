/*
 * One shared instance made at class load. Every method writes to Android's log under the one fixed
 * tag, at debug, warn or verbose level.
 */
package logging;

import android.util.Log;

/** Writes the crash reporter's log lines. */
public class CrashLogger {
    private static final String TAG = "CrashLogger";
    private static final CrashLogger LOGGER = new CrashLogger();

    public static CrashLogger getLogger() {
        return LOGGER;
    }

    public void debug(String text) {
        Log.d(TAG, text);
    }

    public void warn(String text) {
        Log.w(TAG, text);
    }

    public void verbose(String text) {
        Log.v(TAG, text);
    }
}
