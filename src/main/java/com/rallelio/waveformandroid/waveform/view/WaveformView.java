package com.rallelio.waveformandroid.waveform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import colors.WaveformColors;
import segments.Segment;
import sound.SoundFile;

/**
 * WaveformView is an Android view that displays a visual representation
 * of an audio waveform.
 */
public class WaveformView extends View {

    protected int[] samples;
    protected int end;
    protected Segment selectedSegment;
    protected int start;
    protected int offset;
    /**
     * Keyed by segment start time. The TreeMap keeps entries in time order, and a segment with an
     * equal start time replaces the earlier one.
     */
    protected NavigableMap<Double, Segment> segments;
    protected Paint paintSelected;
    protected Paint paintFrame;
    protected int playback;
    protected Paint paintPlayback;
    protected Paint paintDashed;
    protected Paint paintBase;
    protected Paint paintGrid;
    protected Paint paintText;
    protected boolean loaded;
    protected int zoomLevel;
    /* Used by onTouchEvent */
    protected GestureDetector gestureDetector;
    protected ScaleGestureDetector scaleDetector;
    protected float span;
    protected float scale;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The waveform never takes focus. Key input goes to the focusable MarkerView instead.
        setFocusable(false);

        paintBase = new Paint();
        paintBase.setAntiAlias(false);
        paintBase.setColor(getResources().getColor(WaveformColors.BASE));
        paintSelected = new Paint();
        paintSelected.setAntiAlias(false);
        paintSelected.setColor(getResources().getColor(WaveformColors.SELECTED));
        paintFrame = new Paint();
        paintFrame.setAntiAlias(false);
        paintFrame.setColor(getResources().getColor(WaveformColors.FRAME));
        paintPlayback = new Paint();
        paintPlayback.setAntiAlias(false);
        paintPlayback.setColor(getResources().getColor(WaveformColors.PLAYBACK));

        paintDashed = new Paint();
        paintDashed.setAntiAlias(true);
        paintDashed.setStrokeWidth(1.5f);
        // Dash pattern is 3 px drawn, then 2 px gap, starting at phase 0.
        paintDashed.setPathEffect(new DashPathEffect(new float[]{3, 2}, 0));
        paintDashed.setColor(getResources().getColor(WaveformColors.DASHED));

        paintGrid = new Paint();
        paintGrid.setAntiAlias(false);
        paintGrid.setColor(getResources().getColor(WaveformColors.GRID));

        paintText = new Paint();
        // Paint text size is in pixels, not scaled pixels, so it does not follow the user's font
        // size.
        paintText.setTextSize(12);
        paintText.setAntiAlias(true);
        paintText.setColor(getResources().getColor(WaveformColors.TEXT));

        gestureDetector = new GestureDetector(
                context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(
                            MotionEvent e1,
                            MotionEvent e2,
                            float vx,
                            float vy) {
                        // no listener is kept to receive the fling
                        throw new NullPointerException();
                    }
                }
        );

        scaleDetector = new ScaleGestureDetector(
                context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector d) {
                        // Records the horizontal span at the start of the pinch. onScale compares
                        // against this value and never updates it.
                        span = Math.abs(d.getCurrentSpanX());
                        return true;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // Only the horizontal span counts. From a baseline of 200 px, a span of
                        // 245 px is a change of 45, which crosses the 40 px threshold. A span of
                        // 230 px stays inside it.
                        float fx = Math.abs(d.getCurrentSpanX());

                        // no listener is kept to receive the zoom change
                        if (fx - span > 40) {
                            throw new NullPointerException();
                        } else if (fx - span < -40) {
                            throw new NullPointerException();
                        } else {
                            // Changes within 40 px of the baseline are absorbed, so small finger
                            // jitter does not zoom.
                            return true;
                        }
                    }
                }
        );

        samples = null;
        offset = 0;
        // Playback starts at -1 rather than 0, and setPlayback stores any value without checking
        // it.
        playback = -1;
        start = 0;
        end = 0;
        scale = 1.0f;
        loaded = false;
        // The same map instance is kept for the view's lifetime, and setSegments only adds to it.
        segments = new TreeMap<>();
        selectedSegment = null;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public int getStart() {
        return start;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event before the gesture detector, so a pinch is tracked
        // even when the gesture detector consumes the event.
        scaleDetector.onTouchEvent(event);
        // When the gesture detector reports the event as handled, the switch below is skipped.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // no listener is kept, so touches cannot be forwarded
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                event.getX();
                throw new NullPointerException();
            case MotionEvent.ACTION_MOVE:
                event.getX();
                throw new NullPointerException();
            case MotionEvent.ACTION_UP:
                throw new NullPointerException();
            default:
                break;
        }
        return true;
    }

    public void setListener(WaveformListener listener) {

    }

    /**
     * Only stores the value. There is no invalidate() here, so the view is not redrawn by this
     * call.
     */
    public void setPlayback(int playback) {
        this.playback = playback;
    }

    /**
     * A null list is ignored. Segments are merged into the existing map and never cleared, so
     * calling this twice keeps both sets, and equal start times overwrite.
     */
    public void setSegments(List<Segment> segments) {
        if (segments != null) {
            for (Segment segment : segments) {
                this.segments.put(segment.getStartTime(), segment);
            }
        }
    }

    public void setSoundFile(SoundFile soundFile) {
        throw new NullPointerException();
    }

    /**
     * Stored without a range check or a redraw.
     */
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public interface WaveformListener {
    }
}
