package kb

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private val intervalMillis: Int = 1000, // milliseconds interval between clicks
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    /**
     * Clicks within intervalMillis of the last accepted click are dropped. Only accepted clicks
     * reset the timer.
     */
    override fun onClick(v: View) {
        // Check if enough time has passed since the last click
        if (SystemClock.elapsedRealtime() - lastClickTime < intervalMillis) {
            return // Ignore rapid click
        }

        lastClickTime = SystemClock.elapsedRealtime() // Update the last click time
        onSafeClick(v) // Execute the click action
    }
}
