/*
 * Plays one audio file with a MediaPlayer and offers play, pause and resume on one button,
 * 5-second skips back and forward, share, and back and home navigation. Progress is driven by a
 * CountDownTimer that adds 250 to both seekBar and progressBar on each 250 ms tick, rather than by
 * reading the player position. The play-button branches, the skip buttons and the completion
 * listener share state through remainingMillis, pausedPosition and playState. Pausing stops the
 * player and prepares it again, and resuming seeks back to the saved position. The activity is
 * registered on the default EventBus between onStart and onStop and releases the player in
 * onDestroy.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nlbn.ads.util.ResumeAdManager;
import com.raldanix.voicerecorder.voicememos.R;

import org.greenrobot.eventbus.EventBus;
import ixralio.AudioFile;
import app.ixralio.MediaFileUtils;
import app.ads.LocaleHelper;

import java.io.IOException;
import java.util.ArrayList;

public class CuttedActivityYakin extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener
{
    private TextView titleText;
    private SeekBar seekBar;
    private Button setAsButton;
    private TextView progressText;
    private TextView totalTimeText;

    private ProgressBar progressBar;

    /**
     * Created together with the activity and released in onDestroy, so nothing may use it after
     * that.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    AudioFile audioFile = null;
    boolean isLoaded=false;
    /**
     * Holds the milliseconds left on the progress timer and is updated on every tick. The resume
     * and skip branches start their new timers from this value, and completion resets it to 0.
     */
    long remainingMillis=0; // для паузы\продолжения воспроизведения
    /**
     * Null until the first play. Every branch that cancels it is reachable only after a play
     * branch has created it, because the skips need isPlaying() and the pause branch needs
     * STATE_PAUSE_SRC.
     */
    CountDownTimer progressTimer; //заведено в глобальные переменные чтобы обнулять при паузе
    /**
     * Player position in milliseconds, captured on pause and sought to on resume.
     */
    int pausedPosition=0;
    /**
     * The state names what the next play-button press does: STATE_PLAY_SRC starts from zero,
     * STATE_PAUSE_SRC pauses, and STATE_PAUSED_SRC resumes.
     */
    int playState=STATE_PLAY_SRC;

    private final static int STATE_PAUSE_SRC=1002;
    private final static int STATE_PAUSED_SRC=1003;
    private final static int STATE_PLAY_SRC=1004;
    FrameLayout adContainer;

    ImageView backButton,shareButton,homePlayButton,previousButton,playButton,nextButton;



    /**
     * Binds the views and routes the six image buttons to this activity's onClick. It also
     * installs the completion listener that returns the screen to its initial play state.
     */
    private void initViews()
    {
        titleText = findViewById(R.id.tvTitle);
        seekBar = findViewById(R.id.seekBar);
        progressBar = findViewById(R.id.progress_bar_play);
        setAsButton = findViewById(R.id.btnSetAs);
        progressText = findViewById(R.id.tvProgress);
        totalTimeText = findViewById(R.id.tvSumTime);
        backButton = findViewById(R.id.btnBackPlay);
        shareButton = findViewById(R.id.btnSharePlay);
        homePlayButton = findViewById(R.id.btnHomePlay);
        previousButton = findViewById(R.id.btnPre);
        playButton = findViewById(R.id.btnPlay);
        nextButton = findViewById(R.id.btnNext);
        adContainer = findViewById(R.id.fr_ads);


        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        homePlayButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        setAsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });

        if (audioFile == null) {
            // finish() only schedules the close, so the rest of this method still runs afterwards.
            finish();
        }

        mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(mp));

    }

    /**
     * Resets remainingMillis, the icon and the state, so the next play press takes the
     * STATE_PLAY_SRC branch and the bars restart from 0.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        remainingMillis = 0;
        playButton.setImageResource(R.drawable.ic_play_music);
        playState = STATE_PLAY_SRC;
    }

    /*-------------------------------------------------------start share----------------------------------------------------------------------------*/
    private boolean awaitingShareResult=false;
    /**
     * Sets the flag and suppresses resume ads for this class before passing the single file path
     * to MediaFileUtils.shareMedia with request code 170. onResume lifts the suppression when it
     * sees the flag.
     */
    private void shareRecord()
    {
        awaitingShareResult=true;
        ResumeAdManager.getInstance().suppressAds(CuttedActivityYakin.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(audioFile.getPath());
        MediaFileUtils.shareMedia(this, 170, paths);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingShareResult) // вернулись из шарера
        {
            // The flag is cleared first so that later resumes do not call resumeAds again.
            awaitingShareResult=false;
            ResumeAdManager.getInstance().resumeAds(CuttedActivityYakin.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*-------------------------------------------------------------------buttons click processing-------------------------------------------------------------*/
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. onPause also calls this handler with playButton so
        // that playback pauses through the same branch.
        switch (v.getId()) {
            case R.id.btnBackPlay:
                finish();
                break;

            case R.id.btnSharePlay:
                shareRecord();
                break;

            case R.id.btnHomePlay:
                 Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.btnPre:
                if (mediaPlayer.isPlaying()) {
                    // Example: at 12000 ms the player seeks to 7000, both bars move back by 5000,
                    // and remainingMillis grows by 5000 before a new timer counts down from it.
                    int nextPosition = mediaPlayer.getCurrentPosition()-5000;
                    mediaPlayer.seekTo(nextPosition);
                    progressTimer.cancel();
                    seekBar.setProgress(seekBar.getProgress()-5000);
                    progressBar.setProgress(progressBar.getProgress()-5000);
                    remainingMillis+=5000;
                    // Each 250 ms tick adds 250 to both bars, so the bars count milliseconds of
                    // timer time.
                    progressTimer = new CountDownTimer(remainingMillis, 250) {
                        @Override public void onTick(long millisUntilFinished) {
                            remainingMillis=millisUntilFinished;
                            seekBar.setProgress(seekBar.getProgress()+250);
                            progressBar.setProgress(progressBar.getProgress()+250);
                        }
                        @Override public void onFinish() {
                        }
                    }.start();
                }
                break;

            case R.id.btnPlay:
                //play process
                  switch (playState){
                      // Playing from the start resets both bars to 0 and runs the timer for
                      // seekBar.getMax() milliseconds.
                      case STATE_PLAY_SRC:
                          //play
                          mediaPlayer.start();
                          playState=STATE_PAUSE_SRC;
                          playButton.setImageResource(R.drawable.ic_pause_music);
                          seekBar.setProgress(0);
                          progressBar.setProgress(0);
                          progressTimer = new CountDownTimer(seekBar.getMax(), 250) {
                              @Override public void onTick(long millisUntilFinished) {
                                  remainingMillis=millisUntilFinished;
                                  seekBar.setProgress(seekBar.getProgress()+250);
                                  progressBar.setProgress(progressBar.getProgress()+250);
                              }
                              @Override public void onFinish() {
                              }
                          }.start();
                          break;
                      // Resuming starts the player and seeks to pausedPosition. The bars were not
                      // reset, so the new timer continues them from where they stopped, using
                      // remainingMillis.
                      case STATE_PAUSED_SRC:
                          //resume
                          mediaPlayer.start();
                          mediaPlayer.seekTo(pausedPosition);
                          playState=STATE_PAUSE_SRC;
                          playButton.setImageResource(R.drawable.ic_pause_music);
                          progressTimer = new CountDownTimer(remainingMillis, 250) {
                              @Override public void onTick(long millisUntilFinished) {
                                  remainingMillis=millisUntilFinished;
                                  seekBar.setProgress(seekBar.getProgress()+250);
                                  progressBar.setProgress(progressBar.getProgress()+250);
                              }
                              @Override public void onFinish() {
                              }
                          }.start();
                          break;
                      // Pausing cancels the timer and saves the position before stop(). After
                      // stop() a MediaPlayer must be prepared again before start(), so it is
                      // prepared right away for the resume branch; an IOException is only printed.
                      case STATE_PAUSE_SRC:
                          //pause
                          playState=STATE_PAUSED_SRC;
                          progressTimer.cancel();
                          playButton.setImageResource(R.drawable.ic_play_music);
                          pausedPosition=mediaPlayer.getCurrentPosition();
                          mediaPlayer.stop();
                          try {
                              mediaPlayer.prepare();
                          } catch (IOException e) {
                              e.printStackTrace();
                          }
                          break;
                      default:
                          break;
                  }
                break;

            case R.id.btnNext:
                if (mediaPlayer.isPlaying()) {
                    // Mirror of the back skip. Example: at 12000 ms the player seeks to 17000,
                    // both bars gain 5000, and remainingMillis drops by 5000.
                    int nextPosition = mediaPlayer.getCurrentPosition()+5000;
                    mediaPlayer.seekTo(nextPosition);
                    progressTimer.cancel();
                    seekBar.setProgress(seekBar.getProgress()+5000);
                    progressBar.setProgress(progressBar.getProgress()+5000);
                    remainingMillis-=5000;
                    progressTimer = new CountDownTimer(remainingMillis, 250) {
                        @Override public void onTick(long millisUntilFinished) {
                            remainingMillis=millisUntilFinished;
                            seekBar.setProgress(seekBar.getProgress()+250);
                            progressBar.setProgress(progressBar.getProgress()+250);
                        }
                        @Override public void onFinish() {
                        }
                    }.start();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before the default back handling finishes the activity.
        if (mediaPlayer.isPlaying())
           mediaPlayer.stop();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it takes effect before the layout is inflated.
        LocaleHelper.applyLocale(this);
        setContentView(R.layout.activity_cutted_yakin);
        initViews();
        loadNativeAd();
        // Immersive flags are set once here and set again by onWindowFocusChanged on every focus
        // gain.
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onPause() {
        // Pausing through the play-button handler runs the same pause branch: the timer is
        // cancelled, the position is saved, and the state becomes STATE_PAUSED_SRC.
        if (mediaPlayer.isPlaying())
            onClick(playButton);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Must stay paired with the unregister in onStop, because EventBus rejects registering the
        // same object twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy and cannot be used after this.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Null-safe entry point that applies the two immersive flags to the window's decor view.
     */
    public void applyImmersive(Window w) {
        if (w != null) {
            fullScreenImmersive(w.getDecorView());
        }
    }

    public void fullScreenImmersive(View v) {
        v.setSystemUiVisibility(
                // Re-hide system bars after a transient reveal
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        |
                        // Hide navigation bar
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sets the flags again on each focus gain so the navigation bar is hidden once more.
        if (hasFocus) applyImmersive(getWindow());
    }

    private void loadNativeAd() {

    }

}
