/*
 * Shows a marker image on the waveform that takes focus and forwards what happens to it to a
 * MarkerListener. Touch events report the screen x of the finger, arrow keys report how many steps
 * to move, and focus, key release and each redraw are passed on. pressCount grows with every
 * key-down, including repeats, and is reset on key-up, so holding an arrow moves the marker in
 * bigger steps.
 */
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

    private int pressCount;
    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Focusable so arrow and enter keys reach onKeyDown.
        setFocusable(true);
        pressCount = 0;
    }

    public interface MarkerListener {
        void onMarkerTouchStart(MarkerView marker, float pos);

        void onMarkerTouchMove(MarkerView marker, float pos);

        void onMarkerTouchEnd(MarkerView marker);

        void onMarkerFocus(MarkerView marker);

        void onMarkerLeft(MarkerView marker, int steps);

        void onMarkerRight(MarkerView marker, int steps);

        void onMarkerEnter(MarkerView marker);

        void onMarkerKeyUp();

        void onMarkerDraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onMarkerDraw();
        }
    }

    @Override
    protected void onFocusChanged(
            boolean gainFocus,
            int direction,
            Rect previouslyFocusedRect) {
        // Only gaining focus is reported; the listener is told before the superclass handles the
        // change.
        if (gainFocus && listener != null) {
            listener.onMarkerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        pressCount++;
        // Integer division makes steps grow slowly: pressCount 1 gives sqrt(1) = 1, pressCount 6
        // gives sqrt(4) = 2, pressCount 16 gives sqrt(9) = 3.
        int numSteps = (int) (Math.sqrt(1 + pressCount / 2));

        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMarkerLeft(this, numSteps);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMarkerRight(this, numSteps);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                listener.onMarkerEnter(this);
                return true;
            }
        }
        // Other keys, or any key with no listener, go to ImageView; pressCount still grew.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        pressCount = 0;
        if (listener != null) {
            listener.onMarkerKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                // getRawX is the screen position, not one relative to the view. The listener is
                // called with no null check, so it must be set before the view gets touches.
                listener.onMarkerTouchStart(this, event.getRawX());
                return true;
            case MotionEvent.ACTION_MOVE: {
                listener.onMarkerTouchMove(this, event.getRawX());
                return true;
            }
            case MotionEvent.ACTION_UP:
                listener.onMarkerTouchEnd(this);
                return true;
            default:
                // Every action is consumed, so touches never pass to views behind the marker.
                return true;
        }
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }
}
