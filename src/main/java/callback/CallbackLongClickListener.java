/*
 * Forwards a view long click to a shared LongClickListener along with a fixed source id, so one
 * listener can tell many layout expressions apart.
 */
package callback;

import android.view.View;

/**
 * What the data-binding compiler generates for a long-click handler in a layout expression: passes
 * the long click on to the binding with the id of the expression it came from.
 */
public final class CallbackLongClickListener implements View.OnLongClickListener {
    final LongClickListener mListener;
    final int mSourceId;

    public CallbackLongClickListener(LongClickListener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public boolean onLongClick(View callbackArg_0) {
        // The listener's result is returned as is: true consumes the long click, and false leaves
        // it unhandled.
        return mListener.onLongClick(mSourceId, callbackArg_0);
    }

    public interface LongClickListener {
        boolean onLongClick(int sourceId, View callbackArg_0);
    }
}
