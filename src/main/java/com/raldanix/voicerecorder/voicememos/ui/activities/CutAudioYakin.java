/*
 * Lets the user pick a range of an audio file and save it as a new clip. The file is decoded on a
 * background thread behind a progress dialog, then shown in a WaveformView with start and end
 * markers. startFrame, endFrame, maxFrame and scrollOffset are waveform pixel positions shared by
 * every touch, key, button and playback callback. Each callback changes them and calls
 * refreshMarkersUi, which eases the scroll toward targetOffset, applies fling decay, follows the
 * playhead and places the markers. The waveform's draw callback calls it again while anything is
 * still moving, which drives the animation. Saving converts the pixels to sound-file frames and
 * hands them to CutAudioSaveThread.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nlbn.ads.util.AdHelper;
import com.nlbn.ads.util.AdsHelper;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ui.cut.ringdroid.soundfile.ServiceRingtones;
import com.rallelio.waveformandroid.waveform.view.MarkerView;
import com.rallelio.waveformandroid.waveform.view.WaveformView;

import callback.NativeAdCallback;

import app.ads.AdManager;
import app.ads.AppInitializer;
import app.ads.AppUtilsKt;

import app.ixralio.OnRangeChangedListener;
import app.ixralio.RenameDialog;
import cutter.SoundFile;

import fragments.SaveProgressFragment;

import helpers.AudioFileInfo;
import helpers.AudioPlayer;
import helpers.DisplayUtils;

import app.recording.RecordingRepository;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CutAudioYakin extends AppCompatActivity implements MarkerView.MarkerListener,
        WaveformView.WaveformListener, SaveProgressFragment.Callback {

    private String defaultName;
    private int viewWidth;
    private int maxFrame;
    /**
     * Selection bounds and maxFrame are waveform pixel positions at the current zoom, not
     * sound-file frames; saveCutAudio converts them through seconds.
     */
    private int startFrame;
    private int endFrame;
    private boolean startMarkerVisible;
    private boolean endMarkerVisible;
    private int lastStartFrameShown;
    private int lastEndFrameShown;
    /**
     * scrollOffset is the pixel shown at the left edge of the waveform; targetOffset is the value
     * refreshMarkersUi moves it toward step by step.
     */
    private int scrollOffset;
    private int targetOffset;
    /**
     * Fling speed in pixels, reduced by 80 on each refresh; zero means no fling is in progress.
     */
    private int flingVelocity;
    /**
     * Bounds of the current playback in milliseconds, set by startPlayback and used to clamp
     * seeks, validate taps and stop at the end.
     */
    private int playStartMillis;
    private int playEndMillis;
    private boolean isPlaying;
    private AudioPlayer player;
    private boolean isDragging;
    /**
     * Touch-down position and the values below are snapshots taken at touch start; moves are
     * computed against them, not incrementally.
     */
    private float touchDownX;
    private int scrollOffsetAtTouch;
    private int startFrameAtTouch;
    private int endFrameAtTouch;
    private long touchTime;
    private float zoomScale;
    private Thread loadThread;
    private Thread backgroundThread;
    private long lastProgressTime;
    private Thread saveThread;
    /**
     * True while the loaded file is still wanted; onLoadProgress returns it and the load thread
     * checks it before posting onSoundFileLoaded.
     */
    private boolean loading;
    private Context appContext;
    private SaveProgressFragment editFragment;
    private boolean active;
    /**
     * Set when the progress dialog is cancelled, so the load thread finishes the activity instead
     * of showing the waveform.
     */
    private boolean finishOnLoad;
    private AlertDialog alertDialog;
    private Dialog progressDialog;
    OnRangeChangedListener progressListener;
    SoundFile soundFile;
    private File inputFile;
    private String filePath;
    private String fileExtension;
    private int selectedOption;
    private TextView titleText;
    private MarkerView startMarker;
    private MarkerView endMarker;
    private TextView startText;
    private TextView endText;
    private TextView durationText;
    private TextView countdownText;
    private SeekBar countdownSeekBar;
    private ImageView playButton;
    private ViewGroup cutButton;
    private ViewGroup cancelButton;
    /**
     * Set by step-wise marker moves; while set, onWaveformDraw does not refresh merely because
     * scrollOffset has not reached targetOffset.
     */
    private boolean markerDragged;
    private String infoString = "";
    public static TextView runText;
    private RelativeLayout startDownButton;
    private RelativeLayout endDownButton;
    private ImageView startUpButton;
    private ImageView endUpButton;
    Handler uiHandler;
    public static FrameLayout adsContainer;
    private int startMarkerOffset = 0;
    private int endMarkerOffset = 0;
    private int markerTopMargin = 0;
    private LinearLayout waveformContainer;
    public static WaveformView waveformView;
    ImageView cancelImage;
    TextView infoText;
    String errorMessage;
    public static TextView seekTimeStart;
    CountDownTimer playbackCountdown;
    /**
     * Once the save fragment is shown, onBackPressed does nothing.
     */
    boolean editFragmentShown = false;
    String outputPath = "";
    RecordingRepository recordingRepository;


    /**
     * Looks the container up on every call, so it always acts on the view from the latest
     * setContentView.
     */
    private void hideAdsContainer() {
        adsContainer = findViewById(R.id.fr_ads);
        adsContainer.setVisibility(View.GONE);
    }

    /**
     * A new SaveProgressFragment is made for each save and its listener taken before the commit;
     * progressListener stays null until the first save starts.
     */
    private void setupEditFragment() {
        editFragment = new SaveProgressFragment();
        progressListener = editFragment.getProgressListener();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.mainEditActivity, editFragment, SaveProgressFragment.class.getName());
        transaction.commit();
    }

    private void onProgressCancelled(DialogInterface dialog) {
        loading = false;
        finishOnLoad = true;
    }

    /**
     * Called from the load thread. The value is scaled by the bar's maximum, e.g. 0.42 of 100
     * gives 42, and updates are dropped when less than 100 ms have passed since the last one; the
     * returned loading flag is the listener's answer to SoundFile.create.
     */
    private boolean onLoadProgress(ProgressBar progress, double value) {
        long currentTime = currentTimeMillis();

        // Only update if more than 100ms passed since last update
        if (currentTime - lastProgressTime > 100) {
            int percent = (int) (progress.getMax() * value);
            progress.setProgress(percent);
            lastProgressTime = currentTime;
        }

        return loading;
    }

    private void onSaveClicked(View v) {
        showSaveDialog();
    }

    private void onCancelClicked(View v) {
        finish();
    }

    private void onPlaybackComplete() {
        stopPlayback();
    }

    /**
     * Reads the file's title and extension, shows a progress dialog and decodes the file on
     * loadThread; only a completed load with loading still true reaches onSoundFileLoaded on the
     * UI thread.
     */
    private void loadSoundFile() {
        inputFile = new File(filePath);

        AudioFileInfo info = new AudioFileInfo(CutAudioYakin.this, filePath);
        this.defaultName = info.title;
        this.fileExtension = info.extension;

        // Resetting the timestamp means the first bar update waits at least 100 ms.
        lastProgressTime = currentTimeMillis();
        loading = true;
        finishOnLoad = false;

        // Create progress dialog
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_progress_yakin);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(
                dialog -> onProgressCancelled(dialog));

        ProgressBar progressBar = progressDialog.findViewById(R.id.progress_bar);
        hideAdsContainer();
        progressDialog.show();

        SoundFile.ProgressListener callback = progress -> onLoadProgress(progressBar, progress);
        loadThread = new Thread() {

            private void showErrorText() {
                infoText.setText(errorMessage);
            }

            private void showReadError(Exception e) {
                showErrorResource(e, R.string.read_error);
            }

            private void finishLoad() {
                onSoundFileLoaded();
            }

            @Override
            public void run() {
                try {
                    soundFile = SoundFile.create(inputFile.getAbsolutePath(), callback);

                    if (soundFile == null) {
                        progressDialog.dismiss();

                        // The name is lower-cased and split on dots: "memo" has one part and gives
                        // no_extension_error, while "memo.xyz" gives bad_extension_error followed
                        // by " xyz".
                        String[] parts = inputFile.getName().toLowerCase().split("\\.");
                        String errorText = parts.length < 2
                                ? getResources().getString(R.string.no_extension_error)
                                : getResources().getString(R.string.bad_extension_error) + " " + parts[parts.length - 1];

                        Runnable showErrorTask = new Runnable() {
                            public void run() {
                                showAdsContainer();
                                showErrorDialog(new Exception(), errorText);
                            }
                        };
                        uiHandler.post(showErrorTask);
                        return;
                    }

                    // The player is only created for a successfully decoded file, so startPlayback
                    // returns early until then.
                    player = new AudioPlayer(soundFile);
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    errorMessage = e.toString();

                    runOnUiThread(() -> showErrorText());

                    Runnable showErrorTask = () -> showReadError(e);
                    uiHandler.post(showErrorTask);
                    return;
                }

                // Cleanup and finish
                progressDialog.dismiss();

                // onDestroy and the cancel path clear loading, so a finished decode after either
                // never posts onSoundFileLoaded.
                if (loading) {
                    Runnable finishTask = () -> finishLoad();
                    uiHandler.post(finishTask);
                } else if (finishOnLoad) {
                    finish();
                }
            }
        };

        loadThread.start();
    }


    /**
     * Sets the layout and rebinds every view and listener. onConfigurationChanged runs it again,
     * so it resets maxFrame and the last-shown labels and reattaches an already decoded soundFile
     * to the new waveform view.
     */
    private void initViews() {
        setContentView(R.layout.activity_cut_audio_yakin);

        startText = findViewById(R.id.starttext);
        endText = findViewById(R.id.endtext);

        // Setup play button
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(playClickListener);
        cancelButton = findViewById(R.id.btnCancel);
        cutButton = findViewById(R.id.btnCutt);
        titleText = findViewById(R.id.titleSelectAudio);

        startDownButton = findViewById(R.id.btn_down_start);
        endDownButton = findViewById(R.id.btn_down_end);
        startUpButton = findViewById(R.id.btn_up_start);
        endUpButton = findViewById(R.id.btn_up_end);
        runText = findViewById(R.id.tv_runText);
        seekTimeStart = findViewById(R.id.tvSeekbarTimeStart);
        waveformContainer = findViewById(R.id.rl_view);
        durationText = findViewById(R.id.tv_trimText);
        countdownText = findViewById(R.id.tv_trimText2);
        countdownSeekBar = findViewById(R.id.seekBarDistance);

        countdownSeekBar.setEnabled(false);

        // Setup save/cancel buttons
        cutButton.setOnClickListener(view -> onSaveClicked(view));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));

        // Setup marker nudge buttons (half a second per tap)
        startUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start moves by half a second's worth of pixels at the current zoom but never
                // past endFrame; e.g. with 50 pixels per half second, start 980 and end 1000 give
                // 1000, not 1030.
                maxFrame = waveformView.maxPos();
                if (startFrame < endFrame) {
                    int newFrame = startFrame + waveformView.secondsToPixels(0.5);
                    if (newFrame > endFrame) {
                        startFrame = endFrame;
                    } else {
                        startFrame = newFrame;
                    }
                } else {
                    startFrame = endFrame;
                }
                refreshMarkersUi();
            }
        });

        startDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the start back by half a second, clamped at 0.
                if (startFrame > 0) {
                    int newFrame = startFrame - waveformView.secondsToPixels(0.5);
                    if (newFrame < 0) {
                        startFrame = 0;
                    } else {
                        startFrame = newFrame;
                    }
                } else {
                    startFrame = 0;
                }
                refreshMarkersUi();
            }
        });

        endUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maxFrame = waveformView.maxPos();
                // Moves the end forward by half a second, clamped at maxFrame, which is reread
                // first because zoom changes it.
                if (endFrame < maxFrame) {
                    int newFrame = endFrame + waveformView.secondsToPixels(0.5);
                    if (newFrame > maxFrame) {
                        endFrame = maxFrame;
                    } else {
                        endFrame = newFrame;
                    }
                } else {
                    endFrame = maxFrame;
                }
                refreshMarkersUi();
            }
        });

        endDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the end back by half a second but never before startFrame.
                if (endFrame > startFrame) {
                    int newFrame = endFrame - waveformView.secondsToPixels(0.5);
                    if (newFrame < startFrame) {
                        endFrame = startFrame;
                    } else {
                        endFrame = newFrame;
                    }
                } else {
                    endFrame = startFrame;
                }
                refreshMarkersUi();
            }
        });
        cancelImage = findViewById(R.id.btCancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad container is hidden while the exit dialog is open; the dialog's cancel
                // button shows it again.
                hideAdsContainer();
                exitDialog.show();
            }
        });

        // Add click handlers to field labels
        TextView markStartLabel = findViewById(R.id.mark_start);
        markStartLabel.setOnClickListener(startMarkerClickListener);

        TextView markEndLabel = findViewById(R.id.mark_end);
        markEndLabel.setOnClickListener(endMarkerClickListener);

        updatePlayButton();

        // Setup waveform view
        waveformView = findViewById(R.id.waveform);
        waveformView.setListener(CutAudioYakin.this);
        infoText = findViewById(R.id.info);
        infoText.setText(infoString);
        maxFrame = 0;
        lastStartFrameShown = -1;
        lastEndFrameShown = -1;
        // Only after a rebuild with a decoded file: the new waveform view gets the sound, the zoom
        // scale and a fresh maxFrame.
        if (soundFile != null && !waveformView.hasSoundFile()) {
            waveformView.setSoundFile(soundFile);
            waveformView.applyScale(zoomScale);
            maxFrame = waveformView.maxPos();
        }

        // Setup start marker
        startMarker = findViewById(R.id.startmarker);
        startMarker.setListener(CutAudioYakin.this);
        startMarker.setAlpha(1f);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        // Setup end marker
        endMarker = findViewById(R.id.endmarker);
        endMarker.setListener(CutAudioYakin.this);
        endMarker.setAlpha(1f);
        Log.d("21212221", "run: 111111111");
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        refreshMarkersUi();

    }

    /**
     * Polls every 100 ms and rewrites the start and end labels only when the frame changed. It
     * skips a label that has focus, so editing is not overwritten. It reschedules itself until
     * onDestroy removes it.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Update start text and runtext if needed
            if (startFrame != lastStartFrameShown && !startText.hasFocus()) {
                startText.setText(formatFrameTime(startFrame));
                runText.setText(formatFrameTime(startFrame));
                lastStartFrameShown = startFrame;
            }

            // Update end text if needed
            if (endFrame != lastEndFrameShown && !endText.hasFocus()) {
                endText.setText(formatFrameTime(endFrame));
                lastEndFrameShown = endFrame;
            }

            // Run again after 100ms
            uiHandler.postDelayed(this, 100);
        }
    };

    /**
     * Mirrors isPlaying as last applied by updatePlayButton; playClickListener reads it to decide
     * between starting and resetting the countdown.
     */
    boolean playIconIsStop = false;
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // On play the countdown starts from the duration label; on stop the countdown display
            // and seek bar are reset to zero.
            if (!playIconIsStop) {
                seekTimeStart.setText("00:00:00");
                countdownText.setText(durationText.getText());
                startCountdown(countdownText.getText().toString());
            } else {
                if (playbackCountdown != null) playbackCountdown.cancel();
                seekTimeStart.setText("00:00:00");
                countdownText.setText("00:00:00");
                countdownSeekBar.setProgress(0);
            }
            // startPlayback stops playback when already playing, so the same call serves both
            // states.
            startPlayback(startFrame);
            // Add haptic feedback
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    };

    private View.OnClickListener rewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying) {
                // While playing, jumps back 5 seconds but not before the start of the playback
                // range; while stopped, focuses the start marker instead.
                int newPos = player.getCurrentPosition() - 5000;
                if (newPos < playStartMillis) {
                    newPos = playStartMillis;
                }
                player.seekTo(newPos);
            } else {
                CutAudioYakin.this.startMarker.requestFocus();
                startMarker.setImageResource(R.drawable.ic_pull_one);
                endMarker.setImageResource(R.drawable.ic_pull_two);
                CutAudioYakin.this.onMarkerFocus(startMarker);
            }
        }
    };

    private View.OnClickListener forwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying) {
                // While playing, jumps forward 5 seconds but not past the playback end; while
                // stopped, focuses the end marker.
                int newPos = player.getCurrentPosition() + 5000;
                if (newPos > playEndMillis) {
                    newPos = playEndMillis;
                }
                player.seekTo(newPos);
            } else {
                endMarker.requestFocus();
                endMarker.setImageResource(R.drawable.ic_pull_two);
                startMarker.setImageResource(R.drawable.ic_pull_one);
                CutAudioYakin.this.onMarkerFocus(endMarker);
            }
        }
    };

    private View.OnClickListener startMarkerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying) {
                // Only while playing: moves the start marker to the current playhead position
                // converted to pixels.
                startFrame = waveformView.millisecsToPixels(player.getCurrentPosition());
                refreshMarkersUi();
            }
        }
    };

    private View.OnClickListener endMarkerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPlaying) {
                // Sets the end at the playhead and then stops, since playback is now at or past
                // the new end.
                endFrame = waveformView.millisecsToPixels(player.getCurrentPosition());
                refreshMarkersUi();
                stopPlayback();
            }
        }
    };

    /**
     * Calling while playing only stops playback. Playback from
     * before the selection stops at the selection start, from after it runs to the file end, and
     * from inside it stops at the selection end.
     */
    private synchronized void startPlayback(int startPixel) {
        if (isPlaying) {
            stopPlayback();
            return;
        }

        if (player == null) {
            return;
        }

        try {
            // The playback range comes from the pixel passed in, not necessarily from startFrame,
            // e.g. when the user taps the waveform.
            playStartMillis = waveformView.pixelsToMillisecs(startPixel);

            if (startPixel < startFrame) {
                playEndMillis = waveformView.pixelsToMillisecs(startFrame);
            } else if (startPixel > endFrame) {
                playEndMillis = waveformView.pixelsToMillisecs(maxFrame);
            } else {
                playEndMillis = waveformView.pixelsToMillisecs(endFrame);
            }

            // Reaching the end of the file stops playback through the same path as the stop
            // button.
            player.setOnCompletionListener(() -> onPlaybackComplete());
            isPlaying = true;

            player.seekTo(playStartMillis);
            player.start(startPixel);

            refreshMarkersUi();
            updatePlayButton();
        } catch (Exception e) {
            showErrorResource(e, R.string.play_error);
        }
    }

    private void showSaveDialog() {
        hideAdsContainer();
        if (isPlaying) {
            stopPlayback();
        }

        // Implement callback handler for save result
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // While the foreground service flag is set, the save is refused with an info
                // dialog instead.
                if (ServiceRingtones.foregroundStarted) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CutAudioYakin.this);
                    builder.setTitle(getString(R.string.thong_bao));
                    builder.setMessage(getString(R.string.tien_trinh_dang_chay));
                    builder.setNegativeButton(getString(R.string.ok), null);
                    builder.show();
                } else {
                    CharSequence filename = (CharSequence) msg.obj;
                    selectedOption = msg.arg1;
                    saveCutAudio(filename);
                }
            }

        };

        // Create save message to send when filename is entered
        Message saveMessage = Message.obtain(handler);

        // Create and show rename dialog
        RenameDialog dialog = new RenameDialog(this, getResources(), defaultName, saveMessage);
        dialog.show();
    }

    private void resetMarkers() {
        // A new file starts with the first 15 seconds selected; onSoundFileLoaded clamps the end
        // for shorter files.
        startFrame = waveformView.secondsToPixels(0.0);
        endFrame = waveformView.secondsToPixels(15.0);
    }

    private void saveCutAudio(CharSequence filename) {
        double startSec = waveformView.pixelsToSeconds(startFrame);
        double endSec = waveformView.pixelsToSeconds(endFrame);
        // These locals shadow the pixel fields: each pixel position goes to seconds and then to
        // sound-file frames, which is the unit CutAudioSaveThread writes.
        int startFrame = waveformView.secondsToFrames(startSec);
        int endFrame = waveformView.secondsToFrames(endSec);

        setupEditFragment();
        showEditFragment();

        // One-element array shared with the save thread, so both can read and update the current
        // step; it starts at 1 of 15.
        final int[] progress = new int[]{0};
        if (progressListener != null) {
            progress[0] = 1;
            progressListener.onRangeChanged(1, 15);
        }

        saveThread = new CutAudioSaveThread(this, startFrame, endFrame, progress, filename);
        saveThread.start();
    }

    /**
     * Keeps a pixel position within 0..maxFrame; e.g. -12 gives 0, and 1200 with maxFrame 1000
     * gives 1000.
     */
    private int clampFrame(int frame) {
        if (frame < 0) return 0;
        return Math.min(frame, maxFrame);
    }

    private synchronized void refreshMarkersUi() {
        // The duration label is set at once; the rest is posted to the main looper because callers
        // may run before layout or off the UI thread.
        int duration = endFrame - startFrame;
        durationText.setText(formatFrameTime(duration));
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            private void enableStartMarker() {
                startMarkerVisible = true;
                startMarker.setAlpha(1f);
            }

            private void enableEndMarker() {
                endMarkerVisible = true;
                Log.d("21212221", "run: ư");
                endMarker.setAlpha(1f);
            }

            @Override
            public void run() {
                // Adjust offset
                int playMillis;
                // While playing, the view follows the playhead and keeps it near the horizontal
                // center. Playback stops once the position reaches playEndMillis.
                if (isPlaying) {
                    // While playing, the view follows the playhead and stops playback at
                    // playEndMillis.
                    playMillis = player.getCurrentPosition();
                    int newFrame = waveformView.millisecsToPixels(playMillis);
                    waveformView.setPlayback(newFrame);
                    clampScrollOffset(newFrame - viewWidth / 2);

                    if (playMillis >= playEndMillis) {
                        stopPlayback();
                    }
                }

                if (!isDragging) {
                    if (flingVelocity != 0) {
                        // Fling steps a thirtieth of the speed and decays by 80 each call: 250
                        // gives steps 8, 5 and 3 with speed 170, 90 and 10, then speed 0.
                        int step = (flingVelocity / 30);
                        if (flingVelocity > 80) {
                            flingVelocity -= 80;
                        } else if (flingVelocity < -80) {
                            flingVelocity += 80;
                        } else {
                            flingVelocity = 0;
                        }

                        scrollOffset += step;

                        // The scroll may not put the view's center past maxFrame or the left edge
                        // below 0; hitting either bound ends the fling.
                        if (scrollOffset + viewWidth / 2 > maxFrame) {
                            scrollOffset = maxFrame - viewWidth / 2;
                            flingVelocity = 0;
                        }

                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                            flingVelocity = 0;
                        }
                        targetOffset = scrollOffset;
                    } else {
                        // Without a fling, the offset eases toward targetOffset by a tenth of the
                        // gap, at least one pixel: a gap of 55 moves 5, a gap of 7 moves 1, and a
                        // gap of -25 moves -2.
                        int delta = targetOffset - scrollOffset;
                        int step = 0;
                        if (delta > 10) {
                            step = delta / 10;
                        } else if (delta > 0) {
                            step = 1;
                        } else if (delta < -10) {
                            step = delta / 10;
                        } else if (delta < 0) {
                            step = -1;
                        }
                        scrollOffset += step;
                    }
                }

                waveformView.setParameters(startFrame, endFrame, scrollOffset);
                waveformView.invalidate();

                startMarker.setContentDescription(String.valueOf(getResources().getText(R.string.start_marker)) + " " + formatFrameTime(startFrame));
                endMarker.setContentDescription(String.valueOf(getResources().getText(R.string.end_marker)) + " " + formatFrameTime(endFrame));

                // The start marker's screen x; once it is wholly left of the view it is made
                // transparent and pinned at x 0, and it is shown again on a later refresh.
                int startMarkerX = (startFrame - scrollOffset) - startMarkerOffset;
                if (startMarker.getWidth() + startMarkerX >= 0) {
                    if (!startMarkerVisible) {
                        uiHandler.postDelayed(() -> enableStartMarker(), 0);
                    }
                } else {
                    if (startMarkerVisible) {
                        startMarker.setAlpha(0f);
                        startMarkerVisible = false;
                    }
                    startMarkerX = 0;
                }

                // The end marker is positioned by its right side at endFrame, so its width is
                // subtracted before the same visibility check.
                int endMarkerX = (endFrame - scrollOffset) - endMarker.getWidth() + endMarkerOffset;
                if (endMarker.getWidth() + endMarkerX >= 0) {
                    if (!endMarkerVisible) {
                        uiHandler.postDelayed(() -> enableEndMarker(), 0);
                    }
                } else {
                    if (endMarkerVisible) {
                        endMarker.setAlpha(0f);
                        Log.d("21212221", "run: 222222222");
                        endMarkerVisible = false;
                    }
                    endMarkerX = 0;
                }

                // Both markers keep their layout size; only the margins change, shifted 18 dp left
                // for the start marker and 18 dp right for the end marker.
                RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
                        startMarker.getLayoutParams());
                startParams.setMargins(
                        startMarkerX - DisplayUtils.dpToPx(appContext, 18),
                        markerTopMargin,
                        0, 0);
                startMarker.setLayoutParams(startParams);

                RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
                        endMarker.getLayoutParams());
                // The end marker's top margin aligns its bottom with the bottom of the measured
                // waveform.
                endParams.setMargins(
                        endMarkerX + DisplayUtils.dpToPx(appContext, 18),
                        waveformView.getMeasuredHeight() - endMarker.getHeight(),
                        0, 0);
                endMarker.setLayoutParams(endParams);
            }
        });
    }

    /**
     * Blocks the caller until the thread ends; an interrupt simply ends the wait.
     */
    private void joinThread(Thread thread) {
        if (thread != null) {
            if (thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Centers the end marker as the scroll target without redrawing; onMarkerFocus redraws 50 ms
     * later.
     */
    private void setOffsetGoalEndNoUpdate() {
        clampScrollOffset(endFrame - viewWidth / 2);
    }

    /**
     * Any parse failure gives 0: "42" gives 42, while "4a2" and null give 0.
     */
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private Dialog exitDialog;

    /**
     * Builds the exit confirmation once; cancel dismisses it and shows the ad container, OK
     * finishes the activity.
     */
    private void initExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.dialog_exit_edit_yakin);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView btnDeleteCancel = exitDialog.findViewById(R.id.btnDeleteCancel);
        TextView btnOK = exitDialog.findViewById(R.id.btnOK);
        btnDeleteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                showAdsContainer();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });


    }

    /**
     * Sets the icon, the accessibility text and playIconIsStop from isPlaying, so it must run
     * after each change to isPlaying.
     */
    private void updatePlayButton() {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.ic_pause_music);
            playButton.setContentDescription(getResources().getText(R.string.stop));
            playIconIsStop = true;
        } else {
            playButton.setImageResource(R.drawable.ic_play_music);
            playButton.setContentDescription(getResources().getText(R.string.play));
            playIconIsStop = false;
        }
    }

    /**
     * Runs on the UI thread after a successful decode and resets scroll, fling and drag state
     * before choosing the initial selection.
     */
    private void onSoundFileLoaded() {
        showAdsContainer();
        waveformView.setSoundFile(soundFile);
        waveformView.applyScale(zoomScale);
        maxFrame = waveformView.maxPos();
        lastStartFrameShown = -1;
        lastEndFrameShown = -1;
        isDragging = false;
        scrollOffset = 0;
        targetOffset = 0;
        flingVelocity = 0;
        resetMarkers();
        // For a file shorter than 15 seconds the end lands on the last pixel; e.g. a 600-pixel
        // file gets end 600.
        if (endFrame > maxFrame)
            endFrame = maxFrame;
        infoString = soundFile.getFiletype()
                + ", " + soundFile.getSampleRate() + " Hz, " + soundFile.getAvgBitrateKbps() + " kbps, " + formatFrameTime(maxFrame) + " " + getResources().getString(R.string.time_seconds);
        infoText.setText(infoString);
        refreshMarkersUi();
    }

    /**
     * Formats seconds as minutes:seconds:tenths. 75.96 s rounds to 96 hundredths and gives
     * "01:15:9"; 9.996 s rounds up to 100 hundredths, carries to 10 s and gives "00:10:0". The
     * tenths field is a single digit, and minutes are never split into hours.
     */
    private String formatSeconds(double time) {
        String timeStr;
        int seconds = (int) time;
        int hundredths = (int) ((time - seconds) * 100.0 + 0.5);
        if (hundredths >= 100) {
            seconds++;
            hundredths -= 100;
            if (hundredths < 10) {
                hundredths *= 10;
            }
        }
        int tenthSeconds = hundredths / 10;
        if (seconds >= 60) {
            int minutes = seconds / 60;
            seconds -= minutes * 60;
            if (minutes >= 10) {
                if (seconds >= 10) {
                    timeStr = minutes + ":" + seconds + ":" + tenthSeconds;
                } else {
                    timeStr = minutes + ":0" + seconds + ":" + tenthSeconds;
                }
            } else {
                if (seconds >= 10) {
                    timeStr = "0" + minutes + ":" + seconds + ":" + tenthSeconds;
                } else {
                    timeStr = "0" + minutes + ":0" + seconds + ":" + tenthSeconds;
                }
            }
        } else {
            if (seconds >= 10) {
                timeStr = "00:" + seconds + ":" + tenthSeconds;
            } else {
                timeStr = "00:0" + seconds + ":" + tenthSeconds;
            }
        }
        return timeStr;
    }

    private String formatFrameTime(int frame) {
        Log.d("af##", "formatTime: " + frame);
        // Gives an empty string until the waveform has a sound to convert pixels with.
        if (waveformView != null && waveformView.isInitialized()) {
            double time = waveformView.pixelsToSeconds(frame);
            return formatSeconds(time);
        } else {
            return "";
        }
    }

    private long currentTimeMillis() {
        // Milliseconds from System.nanoTime, which is monotonic, so throttling and tap timing
        // ignore wall-clock changes.
        return System.nanoTime() / 1000000L;
    }

    private String stackTraceToString(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);

        return writer.toString();
    }

    final void showErrorResource(Exception e, int messageResId) {
        showErrorDialog(e, getResources().getText(messageResId));
    }

    final void showErrorDialog(Exception e, CharSequence message) {
        hideAdsContainer();
        // A null exception is logged as a plain message and keeps the activity result as it was; a
        // real one also sets RESULT_CANCELED.
        if (e != null) {
            Log.e("Ringdroid", "Error: " + message);
            Log.e("Ringdroid", stackTraceToString(e));
            setResult(RESULT_CANCELED, new Intent());
        } else {
            Log.v("Ringdroid", "Success: " + message);
        }
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.error_read_file_yakin);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textTitle = dialog.findViewById(R.id.title);
        textTitle.setText(message);

        // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out.
        Button btn = dialog.findViewById(R.id.btnOk);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v("Ringdroid", "EditActivity onConfigurationChanged");

        // Save the current zoom level
        int savedZoomLevel = waveformView.getZoomLevel();

        // Re-layout everything for the new configuration
        super.onConfigurationChanged(newConfig);
        // Rebuilds the whole view tree for the new configuration; the zoom level read above
        // survives it.
        initViews();

        // Restore the zoom level after a short delay
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMarker.requestFocus();
                onMarkerFocus(startMarker);
                // Restored 500 ms later, after the new views have had time to lay out, then the
                // markers are redrawn.
                waveformView.setZoomLevel(savedZoomLevel);
                waveformView.applyScale(zoomScale);
                refreshMarkersUi();
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AppInitializer.initialize(this);
        player = null;
        isPlaying = false;

        alertDialog = null;
        progressDialog = null;

        loadThread = null;
        backgroundThread = null;
        saveThread = null;

        appContext = getApplicationContext();
        zoomScale = getResources().getDisplayMetrics().density;

        Intent intent = getIntent();
        recordingRepository = new RecordingRepository();
        // The "cut" extra holds the path to edit; the value "record" skips loading entirely.
        filePath = intent.getExtras().getString("cut");
        soundFile = null;

        markerDragged = false;

        uiHandler = new Handler();
        initViews();
        // Starts the label-polling loop, which keeps running until onDestroy removes it.
        uiHandler.postDelayed(updateRunnable, 100);
        initExitDialog();
        hideAdsContainer();
        loadNativeAd();

        if (!filePath.equals("record")) {
            loadSoundFile();
        }
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onDestroy() {
        Log.v("Ringdroid", "EditActivity OnDestroy");
        // loading is cleared before the joins so a load thread still running does not post
        // onSoundFileLoaded to a destroyed activity.
        loading = false;
        active = false;
        uiHandler.removeCallbacks(updateRunnable);
        if (playbackCountdown != null) playbackCountdown.cancel();

        // These joins block the UI thread until any load or save thread finishes.
        joinThread(loadThread);
        joinThread(backgroundThread);
        joinThread(saveThread);

        loadThread = null;
        backgroundThread = null;
        saveThread = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (player != null) {
            // A paused player is stopped too before its resources are released.
            if (player.isPlaying() || player.isPaused()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        isPlaying = false;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.v("Ringdroid", "EditActivity onActivityResult");

        // Only request code 1 finishes the activity; any other result is ignored.
        switch (requestCode) {
            case 1:
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Space toggles playback from the start marker, as the play button does.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            startPlayback(startFrame);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onBackPressed() {
        // While the save fragment is shown, back is swallowed and super is never called.
        if (!editFragmentShown) {
            hideAdsContainer();
            exitDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            applyImmersiveMode(getWindow());
        }
    }

    private void loadNativeAd() {
        // If any of the three checks fails, the ad container is emptied and hidden. Otherwise a
        // cached native_all ad is reused when present, or a new one is requested.
        if (!AppUtilsKt.isNetworkConnected(this) ||
                !AdsHelper.getInstance(this).canRequestAds() ||
                !AdManager.Companion.isSaveAdEnabled()) {
            adsContainer.removeAllViews();
            adsContainer.setVisibility(View.GONE);
            return;
        }

        showAdsContainer();

        // A cached ad is reused directly; otherwise a request is made and the container stays
        // empty until it loads or is cleared on failure.
        if (AdManager.Companion.getNativeAllAd() != null) {
            NativeAd cachedAd = AdManager.Companion.getNativeAllAd();
            NativeAdView adView = inflateNativeAdView();
            adsContainer.removeAllViews();
            adsContainer.addView(adView);
            AdHelper.getInstance().populateNativeAd(cachedAd, adView);
        } else {
            AdHelper.getInstance().loadNativeAd(
                    this,
                    getString(R.string.native_all),
                    new NativeAdCallback() {
                        @Override
                        public void onAdFailedToLoad() {
                            adsContainer.removeAllViews();
                        }

                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            NativeAdView adView = inflateNativeAdView();
                            adsContainer.removeAllViews();
                            adsContainer.addView(adView);
                            AdHelper.getInstance().populateNativeAd(nativeAd, adView);
                        }
                    }
            );
        }
    }

    public void applyImmersiveMode(Window window) {
        if (window != null) {
            View decorView = window.getDecorView();
            fullScreenImmersive(decorView);
        }
    }

    public void fullScreenImmersive(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private NativeAdView inflateNativeAdView() {
        NativeAdView adView;

        // The full-ads flag chooses which small native layout is inflated.
        if (AdHelper.getInstance().isFullAds()) {
            adView = (NativeAdView) LayoutInflater.from(this).inflate(
                    R.layout.layout_native_small_full_ads,
                    null
            );
        } else {
            adView = (NativeAdView) LayoutInflater.from(this).inflate(
                    R.layout.ads_native_small,
                    null
            );
        }

        return adView;
    }

    private void showAdsContainer() {
        adsContainer = findViewById(R.id.fr_ads);
        adsContainer.setVisibility(View.VISIBLE);
    }

    private synchronized void stopPlayback() {
        // Pausing rather than stopping keeps the player usable for the next startPlayback, which
        // seeks first.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // A playback position of -1 removes the playhead from the waveform.
        waveformView.setPlayback(-1);
        isPlaying = false;

        updatePlayButton();
        // The running-time label returns to the selection start.
        runText.setText(formatFrameTime(startFrame));
    }

    /**
     * Sets the scroll target to center the start marker without redrawing, unlike
     * setOffsetGoalStart.
     */
    private void setOffsetGoalStartNoUpdate() {
        clampScrollOffset(startFrame - viewWidth / 2);
    }

    private void setOffsetGoalStart() {
        setOffsetGoal(startFrame - viewWidth / 2);
    }

    private void setOffsetGoal(int offset) {
        clampScrollOffset(offset);
        refreshMarkersUi();
    }

    /**
     * Ignored while dragging. Otherwise the target is kept between 0 and maxFrame minus half the
     * view width, and 0 wins when the file is narrower; e.g. maxFrame 300 with view width 1000
     * gives -200, then 0.
     */
    private void clampScrollOffset(int offset) {
        if (isDragging) {
            return;
        }

        targetOffset = offset;
        if (targetOffset + viewWidth / 2 > maxFrame) {
            targetOffset = maxFrame - viewWidth / 2;
        }

        if (targetOffset < 0) {
            targetOffset = 0;
        }
    }

    private void setOffsetGoalEnd() {
        setOffsetGoal(endFrame - viewWidth / 2);
        Log.d("21212221", "setOffsetGoalEnd: " + endFrame + "___" + viewWidth / 2);
    }

    /**
     * Whole minutes and seconds only: 125000 ms gives "02:05"; minutes are not capped at 59.
     */
    public String formatMinutesSeconds(long milliseconds) {
        if (milliseconds == 0) {
            return "00:00";
        }
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;

        String minutesString = "" + minutes;
        String secondsString = "" + seconds;

        if (minutes < 10) {
            minutesString = "0" + minutes;
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        }
        return minutesString + ":" + secondsString;
    }

    // MarkerView.MarkerListener
    @Override
    public void onMarkerFocus(MarkerView markerView) {
        // Focusing a marker scrolls to center it; the redraw is delayed 50 ms.
        markerDragged = false;
        if (markerView == startMarker) {
            setOffsetGoalStartNoUpdate();
        } else {
            setOffsetGoalEndNoUpdate();
        }

        // Delay update
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMarkersUi();
            }
        }, 50);
    }

    @Override
    public void onMarkerEnter(MarkerView markerView) {
    }

    @Override
    public void onMarkerKeyUp() {
        markerDragged = false;
        refreshMarkersUi();
    }

    @Override
    public void onMarkerTouchEnd(MarkerView markerView) {
        isDragging = false;
        if (markerView == startMarker) {
            setOffsetGoalStart();
        } else {
            setOffsetGoalEnd();
            Log.d("21212221", "markerTouchEnd: ");
        }
    }

    @Override
    public void onMarkerLeft(MarkerView markerView, int steps) {
        // Stepping the start marker left moves the whole selection by the distance the start
        // actually moved: start 100, end 300 and 150 steps give start 0 and end 200.
        markerDragged = true;
        if (markerView == startMarker) {
            int oldStart = startFrame;
            startFrame = clampFrame(startFrame - steps);
            endFrame = clampFrame(endFrame - (oldStart - startFrame));
            setOffsetGoalStart();
        }

        if (markerView == endMarker) {
            // When both markers coincide, stepping the end left moves both together.
            if (endFrame == startFrame) {
                endFrame = clampFrame(startFrame - steps);
                startFrame = endFrame;
            } else {
                endFrame = clampFrame(endFrame - steps);
            }
            setOffsetGoalEnd();
        }

        refreshMarkersUi();
    }

    @Override
    public void onMarkerTouchMove(MarkerView markerView, float touchX) {
        // The move is measured from the touch-down point and added to the snapshot, so rounding
        // never accumulates.
        float delta = touchX - touchDownX;

        if (markerView == startMarker) {
            startFrame = clampFrame((int) (startFrameAtTouch + delta));
            // A dragged start cannot pass the end.
            if (startFrame > endFrame) {
                startFrame = endFrame;
            }
        } else {
            endFrame = clampFrame((int) (endFrameAtTouch + delta));
            // A dragged end cannot go before the start.
            if (endFrame < startFrame) {
                endFrame = startFrame;
            }
        }

        refreshMarkersUi();
    }

    @Override
    public void onMarkerTouchStart(MarkerView markerView, float touchX) {
        isDragging = true;
        touchDownX = touchX;
        startFrameAtTouch = startFrame;
        endFrameAtTouch = endFrame;
    }

    @Override
    public void onWaveformTouchMove(float touchX) {
        // Dragging left raises the offset, since the content moves with the finger; the result is
        // clamped to 0..maxFrame.
        scrollOffset = clampFrame((int) (scrollOffsetAtTouch + (touchDownX - touchX)));
        refreshMarkersUi();
    }

    @Override
    public void onMarkerDraw() {
    }

    @Override
    public void onWaveformFling(float velocity) {
        isDragging = false;
        targetOffset = scrollOffset;
        // The velocity is negated into the scroll direction and then consumed by refreshMarkersUi
        // on each draw.
        flingVelocity = (int) (-velocity);
        refreshMarkersUi();
    }

    @Override
    public void onWaveformTouchEnd() {
        isDragging = false;
        targetOffset = scrollOffset;

        // Only a short tap seeks or starts playback
        long elapsedTime = currentTimeMillis() - touchTime;
        if (elapsedTime < 300) {
            if (isPlaying) {
                // The tapped pixel is the touch-down x plus the current scroll, not the release
                // position.
                int tapPixel = (int) (touchDownX + scrollOffset);
                int tapMillis = waveformView.pixelsToMillisecs(tapPixel);
                // Taps inside the playing range seek; taps outside it stop playback.
                if ((tapMillis >= playStartMillis) && (tapMillis < playEndMillis)) {
                    player.seekTo(tapMillis);
                } else {
                    stopPlayback();
                }
            } else {
                startPlayback((int) (touchDownX + scrollOffset));
            }
        }
    }

    @Override
    public void onWaveformDraw() {
        // viewWidth is only known once the waveform has been measured and drawn; until then the
        // centering arithmetic uses 0.
        viewWidth = waveformView.getMeasuredWidth();
        // Each refresh invalidates the waveform, and this draw callback refreshes again while
        // scrolling, playing or flinging, which keeps the animation going until all three settle.
        if (targetOffset != scrollOffset && !markerDragged) {
            refreshMarkersUi();
        } else if (isPlaying) {
            refreshMarkersUi();
        } else if (flingVelocity != 0) {
            refreshMarkersUi();
        }
    }

    @Override
    public void onWaveformTouchStart(float touchX) {
        isDragging = true;
        touchDownX = touchX;
        scrollOffsetAtTouch = scrollOffset;
        flingVelocity = 0;
        touchTime = currentTimeMillis();
    }

    @Override
    public void onMarkerRight(MarkerView markerView, int steps) {
        markerDragged = true;
        if (markerView == startMarker) {
            int oldStart = startFrame;
            // Stepping the start right also moves the selection, but the end is capped: start 900,
            // end 950, maxFrame 1000 and 80 steps give start 980 and end 1000, so the selection
            // shrinks.
            startFrame += steps;
            if (startFrame > maxFrame) {
                startFrame = maxFrame;
            }
            endFrame += startFrame - oldStart;
            if (endFrame > maxFrame) {
                endFrame = maxFrame;
            }
            setOffsetGoalStart();
        }

        if (markerView == endMarker) {
            endFrame += steps;
            if (endFrame > maxFrame) {
                endFrame = maxFrame;
            }
            setOffsetGoalEnd();
        }

        refreshMarkersUi();
    }

    @Override
    public void onWaveformZoomIn() {
        // Zooming rescales every pixel position, so the selection, maxFrame and offset are read
        // back from the view, and the target is set to the offset to stop any easing.
        waveformView.zoomIn();
        startFrame = waveformView.getStart();
        endFrame = waveformView.getEnd();
        maxFrame = waveformView.maxPos();
        scrollOffset = waveformView.getOffset();
        targetOffset = scrollOffset;
        refreshMarkersUi();
    }

    @Override
    public void onWaveformZoomOut() {
        waveformView.zoomOut();
        startFrame = waveformView.getStart();
        endFrame = waveformView.getEnd();
        maxFrame = waveformView.maxPos();
        scrollOffset = waveformView.getOffset();
        targetOffset = scrollOffset;
        refreshMarkersUi();
    }

    private void showEditFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(editFragment);
        transaction.commit();

        // From here on onBackPressed does nothing.
        editFragmentShown = true;
    }

    void startCountdown(String times) {
        // Expects the "mm:ss:t" form of the duration label and adds one second: "01:15:9" gives
        // 60000 + 15000 + 1000 = 76000 ms and a seek-bar maximum of 76.
        String[] timeParts = times.split(":");
        long durationMillis = Long.parseLong(timeParts[0]) * 60 * 1000 + Long.parseLong(timeParts[1]) * 1000 + 1000;

        countdownSeekBar.setMax((int) (durationMillis / 1000));
        if (playbackCountdown != null) {
            playbackCountdown.cancel();
        }

        final long[] totalProgress = {0};
        final long[] countdownProgress = {0};

        playbackCountdown = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String runTextValue = runText.getText().toString();
                String[] runTextParts = runTextValue.split(":");

                // Shows the elapsed minutes and seconds plus the tenths field of the running-time
                // label, then advances the bar by one second.
                seekTimeStart.setText(formatMinutesSeconds(countdownProgress[0]) + ":" + runTextParts[2]);
                totalProgress[0] = totalProgress[0] + 1000;
                countdownProgress[0] += 1000;
                countdownSeekBar.setProgress((int) (totalProgress[0] / 1000));
            }

            @Override
            public void onFinish() {
                // At the end the bar is filled and the elapsed label shows the full duration.
                countdownSeekBar.setProgress((int) (durationMillis / 1000));
                seekTimeStart.setText(countdownText.getText().toString());
            }
        }.start();
    }

}
