/*
 * A ViewPager whose touch paging can be switched off: when disabled, both touch handlers return
 * false without calling the pager, so drags neither change pages nor get intercepted from
 * children. Swiping starts enabled.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerNoSwipeYakin extends ViewPager {
    private boolean swipingEnabled;

    public ViewPagerNoSwipeYakin(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipingEnabled = true;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipingEnabled) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    /**
     * Takes effect from the next touch event; the current page is not changed.
     */
    public void setSwipingEnabled(boolean swipingEnabled) {
        this.swipingEnabled = swipingEnabled;
    }
}
