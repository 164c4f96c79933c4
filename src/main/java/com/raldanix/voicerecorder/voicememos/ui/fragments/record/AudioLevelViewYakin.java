/*
 * Draws a scrolling recording timeline: a white band with time ticks and labels, a dashed centre
 * line and a status caption. While recording it also draws a bar per amplitude sample and a red
 * marker after the newest one. addAmplitude appends a scaled sample, trims the list and redraws.
 * Once the bars reach half the width, each new sample drops the oldest and slides the timeline
 * left by one bar spacing. onSizeChanged derives the loop width from mSpaceX, which initPaints
 * sets. startRecording and stopRecording reset the samples, the scroll position and the time
 * offset.
 */
package com.raldanix.voicerecorder.voicememos.ui.fragments.record;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.raldanix.voicerecorder.voicememos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AudioLevelViewYakin extends View {

    private final Context mContext;
    private List<Float> mData = new ArrayList<>();
    /**
     * mOffset is the time in seconds at the timeline's first tick and grows each time the timeline
     * wraps; mStartTime keeps the value recording began with.
     */
    private int mStartTime, mOffset;
    private int mViewWidth;
    private int mViewHeight;
    private float mTimelineY;    // Vị trí y của timeline
    private float mCenterX;
    private float mWaveformCenterY;  // Tọa độ tâm wave
    private Paint mWavePaint;
    private Paint mPeakPaint;
    private Paint mBackgroundPaint;
    private Paint mMajorTickPaint;
    private Paint mMinorTickPaint;

    private Path mCurvePath;

    private boolean mRecording;

    private Rect mBounds;
    private float mX;
    private float mStep;        // Khoảng cách giữa các sample
    private float mSpaceX;      // Khoảng cách giữa các vạch chia
    private int mInterval;       // Khoảng cách hiển thị thời gian (số vạch chia) - mặc định 5s
    private Paint mTextPaint;

    private Paint mCurvePaint;

    private int mScale; // loop count;
    private float mLoopWidth; // loop width;

    private Paint mTimePaint;

    private String mRecordingText;

    private String mWaitingText;

    public AudioLevelViewYakin(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private int dpToPx(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Bars sit 2*mStep apart; once they would reach mCenterX the oldest is removed and mX moves
     * back one spacing. Example at density 2 on a 1080px view: spacing 4px and centre 540, so the
     * list settles at 134 samples. After 500 shifts mX reaches -2000 (mLoopWidth), resets to 0 and
     * mOffset gains 2*5*5 = 50 seconds, exactly the time those 2000px covered, so the labels do
     * not jump.
     */
    private void trimSamples() {
        float totalXPos = mData.size() * (mStep * 2);
        if (totalXPos >= mCenterX) {
            mData.remove(0);
            mX -= (mStep * 2);
            if (mX <= -mLoopWidth) {
                mX = 0;
                mOffset += 2 * mInterval * mScale;
            }
        }
    }

    public void addAmplitude(float amplitude) {
        // Scales by 1.2, caps at Short.MAX_VALUE, then lifts quiet input to a 1500 floor and
        // shifts the rest up by 1500, so stored values lie in 1500..34267; 1000 becomes 1500 and
        // 30000 becomes 32767 + 1500 = 34267.
        amplitude = (float) (amplitude * 1.2);
        amplitude = Math.min(amplitude, Short.MAX_VALUE);
        if (amplitude < 1500)
            amplitude = 1500;
        else
            amplitude += 1500;
        mData.add(amplitude);
        trimSamples();
        // invalidate must be called on the UI thread, so this method must be too.
        invalidate();
    }

    public void startRecording(int time) {
        // Also resets mX to 0, so the timeline restarts from its left edge.
        initPaints();

        mData.clear();
        mStartTime = time;
        mOffset = time;
        mRecording = true;
        invalidate();
    }

    public void stopRecording() {
        initPaints();

        mData.clear();
        mStartTime = 0;
        mOffset = 0;
        mRecording = false;
        invalidate();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawTimeline(canvas);
        if (mRecording) {
            drawWaveform(canvas);
        }
    }

    private void drawWaveform(Canvas canvas) {
        float currentX = 0f;

        for (Float data : mData) {
            float normalizedAmp = data / Short.MAX_VALUE;
            // A stored value can exceed Short.MAX_VALUE, so normalizedAmp can go slightly above 1;
            // with mWaveformCenterY 300 the largest bar reaches about 1.046*300*0.55 = 173px each
            // side and the smallest about 7.6px.
            float barHeight = (float)(normalizedAmp * mWaveformCenterY *0.55);

            currentX += (mStep * 2);

            canvas.drawLine(currentX, mWaveformCenterY + barHeight, currentX, mWaveformCenterY - barHeight, mWavePaint);
        }

        // The red marker stands one spacing after the newest bar and runs from the timeline down
        // to the bottom.
        if (mData.size() > 0) {
            currentX += (mStep * 2);
            canvas.drawLine(currentX, mTimelineY, currentX, mViewHeight, mPeakPaint);
        }
    }

    private void drawTimeline(Canvas canvas) {

        // Draw background
        canvas.drawRect(mBounds, mBackgroundPaint);

        // Draw timeline
        float x = mX;
        int counter = 0;

        while (x < mLoopWidth) {
            // Every fourth tick is a major one, reaching to a fifth of the height instead of a
            // seventh, and marks mInterval more seconds.
            if (counter % 4 == 0) {
                // Vạch dài kèm nhãn thời gian
                canvas.drawLine(x, mTimelineY, x, mViewHeight / 5, mMajorTickPaint);

                int second = (counter / 4) * mInterval;
                second += mOffset;
                // The first major tick is labelled only after the timeline has wrapped, so with
                // start 0 and mInterval 5 the labels read 00:05, 00:10 and so on until mOffset
                // passes mStartTime.
                if (counter > 0 || mOffset > mStartTime) {
                    canvas.drawText(formatTime(second), x, mTimelineY - dpToPx(4), mTextPaint);
                }
            } else {
                // Vạch ngắn
                canvas.drawLine(x, mTimelineY, x, mViewHeight / 7, mMinorTickPaint);
            }
            x += mSpaceX;
            counter++;
        }

        mCurvePath.reset();
        mCurvePath.moveTo(0, mWaveformCenterY);
        // The control point lies on the same y, so this draws a straight dashed line across the
        // wave centre.
        mCurvePath.quadTo(mViewWidth / 2, mWaveformCenterY, mViewWidth, mWaveformCenterY);
        canvas.drawPath(mCurvePath, mCurvePaint);

        if (mRecording)
            canvas.drawText(mRecordingText, mViewWidth - dpToPx(8), mViewHeight - dpToPx(8), mTimePaint);
        else
            canvas.drawText(mWaitingText, mViewWidth - dpToPx(8), mViewHeight - dpToPx(8), mTimePaint);
    }

    // Định dạng số giây thành mm:ss hoặc hh:mm:ss
    private static String formatTime(long second) {
        // Hours appear only when non-zero: 125 gives 02:05 and 3725 gives 01:02:05.
        return TimeUnit.SECONDS.toHours(second) > 0 ?
                String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        TimeUnit.SECONDS.toHours(second),
                        TimeUnit.SECONDS.toMinutes(second) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.SECONDS.toSeconds(second) % TimeUnit.MINUTES.toSeconds(1)) :
                String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.SECONDS.toMinutes(second) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.SECONDS.toSeconds(second) % TimeUnit.MINUTES.toSeconds(1));
    }

    private void initPaints() {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = displayMetrics.density;

        mStep = dpToPx(1);

        mWavePaint = new Paint();
        mWavePaint.setColor(Color.parseColor("#1E2125"));
        mWavePaint.setStrokeWidth(mStep);

        mPeakPaint = new Paint();
        mPeakPaint.setColor(Color.RED);
        mPeakPaint.setStrokeWidth(mStep);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.WHITE);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mX = 0;
        // 25dp between ticks; at density 2 this is (int)(50 + 0.5) = 50px, and mStep is 2px.
        mSpaceX = dpToPx(25);

        mMajorTickPaint = new Paint();
        mMajorTickPaint.setColor(Color.parseColor("#1E2125"));
        mMajorTickPaint.setStrokeWidth(mStep);

        mMinorTickPaint = new Paint();
        mMinorTickPaint.setColor(Color.parseColor("#1E2125"));
        mMinorTickPaint.setStrokeWidth(mStep);

        mCurvePath = new Path();

        mCurvePaint = new Paint();
        mCurvePaint.setColor(Color.parseColor("#1E2125"));
        mCurvePaint.setStrokeWidth(mStep);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));

        mInterval = 5;

        mTextPaint = new Paint();
        mTextPaint.setTextSize(8 * density);
        mTextPaint.setColor(Color.parseColor("#1E2125"));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mRecordingText = getResources().getString(R.string.audioview_recording);

        mWaitingText = getResources().getString(R.string.audioview_waiting);

        mTimePaint = new Paint();
        mTimePaint.setTextSize(10 * density);
        mTimePaint.setColor(Color.parseColor("#1E2125"));
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Replaces the sample list, so samples gathered before a size change are dropped.
        mData = new ArrayList<>((int) ((mViewWidth / mStep) * 2));

        mViewWidth = w;
        mViewHeight = h;

        // Điều chỉnh vị trí timeline
        mTimelineY = dpToPx(12);  // 12dp từ đỉnh

        // Tính toán tâm ngang
        mCenterX = mViewWidth / 2;
        // Tâm wave ở 60% chiều cao
        mWaveformCenterY = mViewHeight * 0.6f;

        // Tính toán cho timeline
        mScale = (int) (mViewWidth / (4 * mSpaceX));
        // The loop spans twice the whole four-tick groups that fit the width: 1080px with 50px
        // ticks gives mScale (int)(1080/200) = 5 and 4*50*5*2 = 2000px.
        mLoopWidth = 4 * mSpaceX * mScale * 2;

        // Bounds for background
        mBounds = new Rect(0, (int) mTimelineY, mViewWidth, mViewHeight);
    }
}
