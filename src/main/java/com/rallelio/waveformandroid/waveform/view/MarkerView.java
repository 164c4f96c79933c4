package com.rallelio.waveformandroid.waveform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Focusable marker view shown on the waveform.
 */
public class MarkerView extends ImageView {

    /**
     * Counts consecutive key-down events. Every key-up resets it to zero.
     */
    private int pressCount;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must be focusable, or onKeyDown and onKeyUp never receive key events.
        setFocusable(true);
        pressCount = 0;
    }

    public interface MarkerListener {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(
            boolean gainFocus,
            int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Counts repeats while a key is held. Auto-repeat calls onKeyDown again without an onKeyUp
        // between calls.
        pressCount++;
        int numSteps = (int) (Math.sqrt(1 + pressCount / 2));

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release ends the repeat run, so the next press counts from one again.
        pressCount = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // no listener is kept, so touches cannot be forwarded
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus on touch routes later key events to this marker.
                requestFocus();
                event.getRawX();
                throw new NullPointerException();
            case MotionEvent.ACTION_MOVE: {
                event.getRawX();
                throw new NullPointerException();
            }
            case MotionEvent.ACTION_UP:
                throw new NullPointerException();
            default:
                // Any other action is reported as consumed, so it is not passed to parent views.
                return true;
        }
    }

    public void setListener(MarkerListener listener) {

    }
}
