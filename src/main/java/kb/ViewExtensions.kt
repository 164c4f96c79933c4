/*
 * Small View helpers. setOnClick drops the View argument, setVisible hides with GONE so no layout
 * space is kept, and setOnSafeClickListener wraps the action in SafeClickListener. Each replaces
 * any earlier click listener.
 */
package kb

import android.view.View

fun View.setOnClick(action: () -> Unit) {
    setOnClickListener { action() }
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Clicks within a second of the last accepted one are dropped (SafeClickListener). */
fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { onSafeClick(it) })
}
