/*
 * Forwards a view click to a shared ClickListener along with a fixed source id, so one listener
 * can serve many layout expressions and tell them apart.
 */
package callback;

import android.view.View;

/**
 * What the data-binding compiler generates for a click handler in a layout expression: passes the
 * click on to the binding with the id of the expression it came from.
 */
public final class CallbackClickListener implements View.OnClickListener {
    final ClickListener mListener;
    /**
     * Fixed at construction; identifies which expression the click belongs to.
     */
    final int mSourceId;

    public CallbackClickListener(ClickListener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onClick(mSourceId, callbackArg_0);
    }

    public interface ClickListener {
        void onClick(int sourceId, View callbackArg_0);
    }
}
