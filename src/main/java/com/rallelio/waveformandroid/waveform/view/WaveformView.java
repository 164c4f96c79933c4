/*
 * Draws a sound file's frame gains as a waveform with a time grid, a selected range, two frame
 * lines and a playback line. Positions are kept as pixels at the current zoom level, where
 * ZOOM_FACTORS[zoomLevel] pixels stand for one frame, and the conversion methods move between
 * pixels, frames, seconds and milliseconds through the file's sample rate and samples per frame. A
 * caller sets the file first, then pushes selection, offset and playback in pixels; rescale keeps
 * these consistent when the zoom changes. Touch, fling and pinch gestures are handed to a
 * WaveformListener, which must be set before the view is touched.
 */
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
import cutter.SoundFile;

/**
 * WaveformView is an Android view that displays a visual representation
 * of an audio waveform.
 */
public class WaveformView extends View {

    protected int[] frameGains;
    /**
     * Selection end in pixels at the current zoom, measured from the start of the file like start.
     */
    protected int end;
    protected Segment selectedSegment;
    protected int start;
    /**
     * Horizontal scroll in pixels: the pixel position drawn at the left edge of the view.
     */
    protected int offset;
    protected NavigableMap<Double, Segment> segments;
    protected Paint paintSelected;
    protected Paint paintFrame;
    protected int playback;
    /**
     * Playback position in pixels; -1 draws no playback line.
     */
    protected Paint paintPlayback;
    protected Paint paintDashed;
    protected Paint paintBase;
    protected Paint paintGrid;
    protected Paint paintText;
    protected boolean loaded;
    /**
     * Index into ZOOM_FACTORS; it defaults to 0 until setSoundFile picks a level.
     */
    protected int zoomLevel;
    /* Used by onTouchEvent */
    protected GestureDetector gestureDetector;
    protected ScaleGestureDetector scaleDetector;
    protected float span;
    /**
     * Display density applied through applyScale, used for text size and grid spacing.
     */
    protected float scale;
    /** Pixels per sound-file frame at each zoom level. */
    protected static final double[] ZOOM_FACTORS = {0.125, 0.25, 0.5, 1, 2, 4, 8, 16};
    protected SoundFile soundFile;
    /**
     * Largest frame gain, at least 1, so bar heights never divide by zero.
     */
    protected int maxGain;
    protected WaveformListener listener;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view itself never takes focus.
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
        paintDashed.setPathEffect(new DashPathEffect(new float[]{3, 2}, 0));
        paintDashed.setColor(getResources().getColor(WaveformColors.DASHED));

        paintGrid = new Paint();
        paintGrid.setAntiAlias(false);
        paintGrid.setColor(getResources().getColor(WaveformColors.GRID));

        paintText = new Paint();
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
                        // Fling velocity is reported in pixels per second along x; the listener is
                        // called without a null check.
                        listener.onWaveformFling(vx);
                        return true;
                    }
                }
        );

        scaleDetector = new ScaleGestureDetector(
                context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector d) {
                        // Records the horizontal span at the start of the pinch. onScale compares
                        // against this value.
                        span = Math.abs(d.getCurrentSpanX());
                        return true;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // Only the horizontal span counts. From a baseline of 200 px, a span of
                        // 245 px is a change of 45, which crosses the 40 px threshold. A span of
                        // 230 px stays inside it. Each zoom step becomes the new baseline.
                        float currentSpan = Math.abs(d.getCurrentSpanX());

                        if (currentSpan - span > 40) {
                            listener.onWaveformZoomIn();
                            span = currentSpan;
                            return true;
                        } else if (currentSpan - span < -40) {
                            listener.onWaveformZoomOut();
                            span = currentSpan;
                            return true;
                        } else {
                            return true;
                        }
                    }
                }
        );

        frameGains = null;
        offset = 0;
        playback = -1;
        start = 0;
        end = 0;
        scale = 1.0f;
        loaded = false;
        // Sorted by segment start time, so a later segment with the same start time replaces an
        // earlier one.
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

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public boolean isInitialized() {
        return loaded;
    }

    /** Pixel length of the whole file at the current zoom level. */
    public int maxPos() {
        // Example: 1000 frames at level 3 (factor 1) give 1000 px, at level 5 (factor 4) 4000 px.
        // Needs a sound file.
        return (int) (soundFile.getNumFrames() * ZOOM_FACTORS[zoomLevel]);
    }

    public int secondsToFrames(double seconds) {
        // Rounds to the nearest frame: at 44100 Hz and 1024 samples per frame, 2 s gives 86.13 +
        // 0.5, so 86 frames.
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    public int secondsToPixels(double seconds) {
        // Same as secondsToFrames scaled by the zoom: at factor 2, 2 s gives 172.27 + 0.5, so 172
        // px.
        return (int) (ZOOM_FACTORS[zoomLevel] * seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        // Inverse of secondsToPixels without rounding: 172 px at factor 2 gives 176128 / 88200,
        // about 1.997 s.
        return pixels * (double) soundFile.getSamplesPerFrame() / (soundFile.getSampleRate() * ZOOM_FACTORS[zoomLevel]);
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    public int pixelsToMillisecs(int pixels) {
        // Rounds to the nearest millisecond, so the 172 px above give 1997 ms.
        return (int) (pixelsToSeconds(pixels) * 1000.0 + 0.5);
    }

    /** Selection and scroll offset in pixels, drawn on the next onDraw. */
    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    /** Display density: the time text follows it. */
    public void applyScale(float scale) {
        this.scale = scale;
        // Base text size of 12 is multiplied by the density, so a scale of 2 gives 24.
        paintText.setTextSize(12 * scale);
    }

    public void zoomIn() {
        // No-op at the last level; zoomOut likewise stops at level 0.
        if (zoomLevel < ZOOM_FACTORS.length - 1) rescale(zoomLevel + 1);
    }

    public void zoomOut() {
        if (zoomLevel > 0) rescale(zoomLevel - 1);
    }

    /** Moves to another zoom level, keeping the selection and the view centre on the same time. */
    private void rescale(int level) {
        double ratio = ZOOM_FACTORS[level] / ZOOM_FACTORS[zoomLevel];
        // Example, width 400: offset 100 gives centre 300. Zooming from factor 1 to 2 (ratio 2)
        // moves start 50 to 100, end 150 to 300 and offset to 600 - 200 = 400, so the centre stays
        // at 300 * 2.
        int center = offset + getMeasuredWidth() / 2;
        zoomLevel = level;
        start = (int) (start * ratio);
        end = (int) (end * ratio);
        // Clamped at 0: zooming out from offset 0 with centre 200 and ratio 0.5 would give 100 -
        // 200 = -100.
        offset = Math.max(0, (int) (center * ratio) - getMeasuredWidth() / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a sound file is set, since every position needs its frame rate.
        if (soundFile == null) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int center = height / 2;
        double factor = ZOOM_FACTORS[zoomLevel];
        int max = maxPos();

        // A grid line per time step (at least 50 dp apart), labelled with its minutes and seconds.
        double step = 1;
        while (secondsToPixels(step) < 50 * scale) step *= 2;
        // Starts at the grid line at or before the left edge, so the first line may fall off
        // screen. Example: at 44100 Hz, 1024 samples per frame and factor 1, 1 s is 43 px, under
        // 50, so step doubles to 2 s (86 px); a scale of 2 needs 100 px, giving 4 s.
        for (double t = Math.floor(pixelsToSeconds(offset) / step) * step; ; t += step) {
            int x = secondsToPixels(t) - offset;
            // Stops at the right edge of the view or past the end of the file, whichever comes
            // first.
            if (x >= width || x + offset > max) break;
            canvas.drawLine(x, 0, x, height, paintGrid);
            // Label is minutes:seconds, so t = 75 reads 1:15.
            canvas.drawText((int) t / 60 + ":" + String.format("%02d", (int) t % 60), x + 2, paintText.getTextSize(), paintText);
        }
        // The dashed centre line ends where the file ends if that is before the right edge.
        canvas.drawLine(0, center, Math.min(width, max - offset), center, paintDashed);

        // Each column shows the loudest frame it covers, selected frames in their own colour.
        for (int x = 0; x < width && offset + x < max; x++) {
            int pos = offset + x;
            int from = (int) (pos / factor);
            // At factor 0.5, pixel 10 covers frames 20 and 21; at factor 2, pixel 10 gives from 5
            // and to max(6, 5) = 6, so one frame that two pixels share.
            int to = Math.max(from + 1, (int) ((pos + 1) / factor));
            int gain = 0;
            // Bounded by frameGains.length as well, so a pixel past the last frame draws gain 0.
            for (int i = from; i < to && i < frameGains.length; i++) gain = Math.max(gain, frameGains[i]);
            // Bars are scaled to half the height less one pixel, the loudest frame reaching nearly
            // to the edge.
            float h = (float) gain * (center - 1) / maxGain;
            // Selection is the half-open pixel range [start, end).
            canvas.drawLine(x, center - h, x, center + h + 1, pos >= start && pos < end ? paintSelected : paintBase);
        }
        canvas.drawLine(start - offset, 0, start - offset, height, paintFrame);
        canvas.drawLine(end - offset, 0, end - offset, height, paintFrame);
        if (playback != -1) {
            canvas.drawLine(playback - offset, 0, playback - offset, height, paintPlayback);
        }
        // Called after everything is drawn, so the listener can place markers over the finished
        // waveform.
        if (listener != null) listener.onWaveformDraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch can zoom while the touch callbacks
        // below also run.
        scaleDetector.onTouchEvent(event);
        if (gestureDetector.onTouchEvent(event)) {
            // When the gesture detector reports the event handled, such as a fling, the touch
            // callbacks are skipped.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX is relative to this view, unlike the screen position MarkerView reports.
                listener.onWaveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTouchEnd();
                break;
            default:
                break;
        }
        return true;
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setPlayback(int playback) {
        this.playback = playback;
    }

    public void setSegments(List<Segment> segments) {
        if (segments != null) {
            for (Segment segment : segments) {
                // Adds to the existing map without clearing it; a null list changes nothing.
                this.segments.put(segment.getStartTime(), segment);
            }
        }
    }

    /**
     * Takes the frame gains and starts at the closest zoom level at which the whole file fits the
     * view (1 px per frame before the view is measured).
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        frameGains = soundFile.getFrameGains();
        maxGain = 1;
        for (int gain : frameGains) maxGain = Math.max(maxGain, gain);
        int width = getMeasuredWidth();
        zoomLevel = 0;
        // Example: 1000 frames in a 600 px view reach level 2 (500 px), since level 3 would need
        // 1000 px. With width 0 the loop stops at level 3, factor 1.
        while (zoomLevel + 1 < ZOOM_FACTORS.length && (width == 0 ? ZOOM_FACTORS[zoomLevel + 1] <= 1
                : soundFile.getNumFrames() * ZOOM_FACTORS[zoomLevel + 1] <= width)) {
            zoomLevel++;
        }
        // start, end, offset and playback are not reset, so callers set them for the new file.
        loaded = true;
        invalidate();
    }

    public void setZoomLevel(int zoomLevel) {
        // Sets the index without rescaling positions and without redrawing; it must stay between 0
        // and ZOOM_FACTORS.length - 1, since drawing and conversions index ZOOM_FACTORS with it.
        this.zoomLevel = zoomLevel;
    }

    public interface WaveformListener {
        void onWaveformTouchStart(float x);

        void onWaveformTouchMove(float x);

        void onWaveformTouchEnd();

        void onWaveformFling(float velocity);

        void onWaveformDraw();

        void onWaveformZoomIn();

        void onWaveformZoomOut();
    }
}
