/*
 * Forwards to the setOnClick extension; any earlier click listener is replaced.
 */
package kb

import android.view.View

object ViewUtils {
    fun setClickListener(view: View, action: () -> Unit) {
        view.setOnClick(action)
    }
}
