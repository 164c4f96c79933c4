/*
 * Hides the floating action button while nested-scrolling content moves down and shows it again
 * when it moves up, by hooking CoordinatorLayout's nested-scroll callbacks.
 */
package com.raldanix.voicerecorder.voicememos.ui.fragments.scheduledrecordings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehaviorYakin extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout builds behaviours named in layout XML through this (Context, AttributeSet)
     * constructor; neither argument is used.
     */
    public ScrollAwareFABBehaviorYakin(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Accepts every nested scroll, horizontal ones included; only vertical consumption is
        // acted on below.
        return true;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // CoordinatorLayout skips GONE children when dispatching nested scrolls, so
                    // leaving the button INVISIBLE instead of hide()'s default GONE keeps the show
                    // branch reachable.
                    child.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            child.show();
        }
    }
}
