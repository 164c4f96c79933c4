/*
 * Shows one recording's details and plays it with a MediaPlayer, with a seek bar, 5-second skip
 * buttons, rename, delete, share and a native ad slot. The recording arrives as a parcelable
 * intent extra built by createIntent and is held in the static currentRecording, which
 * updateRecording and the rename callbacks replace or edit. A single Handler runnable ticks once a
 * second while a player exists, moving the seek bar and the elapsed-time label; pausing, stopping
 * and seeking remove it before posting again. The player is created on the first play tap or the
 * first seek-bar drag, and it is released on completion, pause or destroy. Rename and delete start
 * either from their own buttons or through OptionDialog, whose callbacks this activity implements,
 * and results come back as string resources through FileViewModel LiveData or the repository
 * callback.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import callback.NativeAdCallback;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nlbn.ads.util.AdsSettings;
import com.nlbn.ads.util.NativeAdManager;
import com.nlbn.ads.util.ResumeAdManager;
import com.raldanix.voicerecorder.voicememos.R;

import dialog.BaseClickListener;
import dialog.OptionCallback;
import dialog.OptionDialog;

import app.files.FileListFragment;
import app.files.FileViewModel;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.recording.Recording;
import app.recording.RecordingRepository;
import app.recording.ResultCallback;

import app.ads.AppUtilsKt;
import app.ads.AudioPrefs;
import app.ads.LocaleHelper;
import app.ads.FormatUtils;

public class ViewFileActivityYakinIOn extends AppCompatActivity implements OptionCallback {
    private FileViewModel viewModel;
    /**
     * Created with the activity on the main thread, so the runnable it posts runs there and can
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * Static, so updateRecording and other classes reach the recording being shown; onCreate
     * overwrites it from the intent each time.
     */
    public static Recording currentRecording;
    private ImageView icBack, btnRename, btnDelete, btnRewind, btnForward;
    private RecordingRepository repository;
    /**
     * Static so updateRecording can set the name; it stays null until initViews runs.
     */
    public static TextView tvFileName;
    private MediaPlayer mediaPlayer = null;
    /**
     * Skip distance in milliseconds for each rewind or forward tap, 5 seconds both ways.
     */
    private int forwardMillis = 5000, rewindMillis = 5000;
    private SeekBar seekBar = null;
    private ImageView fabPlay = null;
    private TextView tvCurrentProgress = null, tvFileLength = null, tvDateAdded = null, tvDuration = null;
    Toolbar toolbar = null;
    TextView toolbarTitle = null;
    String fileName = null;
    ImageView imgLoad;
    /**
     * True while the play button shows pause; the play click passes it to togglePlayback before
     * flipping it, and stopPlaying sets it back to false.
     */
    private boolean isPlaying = false;
    /**
     * Recording length split for the duration label, computed in onCreate before initViews reads
     * it.
     */
    long minutes = 0, seconds = 0;
    /**
     * Set to true on back from a recording with a non-negative id, for other screens to read.
     */
    public static boolean returnedFromView = false;
    /**
     * Becomes true when the share chooser is launched, so onResume turns app-resume ads back on.
     */
    private boolean isSharing = false;
    private FrameLayout frAds;
    private RelativeLayout rlNative;
    /**
     * Copies the player position into the seek bar and the mm:ss label, then posts itself again
     * through updateSeekBar. The loop stops when its callbacks are removed or when it finds the
     * player null. Example: 75000 ms gives 1 minute and 75 - 60 = 15 seconds, shown as 01:15.
     */
    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                int currPos = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currPos);
                tvCurrentProgress.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(currPos), TimeUnit.MILLISECONDS.toSeconds(currPos) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currPos))));
                updateSeekBar();
            }
        }
    };

    /**
     * Handed to repository.rename; on success the label and stored path are refreshed before the
     * toast, and on failure only the error toast shows.
     */
    private final ResultCallback renameResult = new ResultCallback() {
        @Override
        public void onSuccess() {
            updateRecording(currentRecording);
            onRenameResult(R.string.toast_file_renamed);
        }

        @Override
        public void onFailure() {
            onRenameResult(R.string.toast_file_renamed_error);
        }
    };

    /**
     * Sets the shown name from the given recording but copies only its file path into
     * currentRecording; initViews must already have set tvFileName and onCreate must have set
     * currentRecording.
     */
    public static void updateRecording(Recording recording) {
        tvFileName.setText(recording.getName());
        currentRecording.setFilePath(recording.getFilePath());
    }

    /**
     * The locale is applied to the caller's context first, and the recording travels as the
     * DATA_RECORD parcelable that onCreate reads back.
     */
    public static Intent createIntent(Context context, Recording recording) {
        LocaleHelper.applyLocale(context);
        Intent intent = new Intent(context, ViewFileActivityYakinIOn.class);
        intent.putExtra("DATA_RECORD", recording);
        return intent;
    }

    //region handleEvent
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Every message from the view model is shown as a toast, but only the deleted-recording
     * message closes the screen.
     */
    private void onDeleteResult(Integer message) {
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
        if (message == R.string.toast_recording_deleted) {
            finish();
        }
    }

    /**
     * Reached both from the view model's status LiveData and from renameResult. On the success
     * message it takes the view model's recording, when there is one, and shows its name in the
     * title and the file-name label; any other message only toasts.
     */
    private void onRenameResult(Integer message) {
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
        if (message == R.string.toast_file_renamed && viewModel.getRecording() != null) {
            currentRecording = viewModel.getRecording();
            if (toolbarTitle != null) {
                toolbarTitle.setText(currentRecording.getName());
            }
            tvFileName.setText(currentRecording.getName());
        }
    }

    /**
     * The argument is the state before the tap. false means nothing is playing, so the skip
     * buttons are enabled with their first icons and the player is created or resumed; true
     * disables them, swaps to the alternate icons and pauses. The caller flips isPlaying
     * afterwards.
     */
    private void togglePlayback(boolean isPlaying) {
        if (!isPlaying) {
            btnRewind.setEnabled(true);
            btnRewind.setImageResource(R.drawable.ic_cham_view_file);
            btnForward.setEnabled(true);
            btnForward.setImageResource(R.drawable.ic_nhanh_view_file);

            if (mediaPlayer == null) {
                startPlaying();
            } else {
                resumePlaying();
            }
        } else {
            btnRewind.setEnabled(false);
            btnRewind.setImageResource(R.drawable.ic_cham_view_file2);
            btnForward.setEnabled(false);
            btnForward.setImageResource(R.drawable.ic_nhanh_view_file2);
            pausePlaying();
        }
    }
    //endregion

    //region player control
    private void pausePlaying() {
        //pause playing
        fabPlay.setBackgroundResource(R.drawable.ic_play_file);

        //making progress bar stop
        handler.removeCallbacks(updateProgressRunnable);

        // The player can be null here, for example after a failed prepare when the click handler
        // has still flipped isPlaying to true.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

    }

    /**
     * Prepares the player at a position without starting it. This is used when the user drags the
     * seek bar while no player exists. The progress is on the bar's scale until then (0-100 before
     * the first play), so it is scaled to milliseconds; the seek bar max becomes the duration, so
     * later progress values are milliseconds and can go straight to seekTo.
     */
    private void preparePlayerAt(int progress) {

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(currentRecording.getFilePath());
            mediaPlayer.prepare();
            // Computed before setMax, because the scaling needs the old max. Example: on a 0-100
            // bar, progress 50 of an 8000 ms file gives 50 * 8000 / 100 = 4000 ms; once the max
            // already equals the duration the result is the progress itself. The long cast keeps
            // the product from overflowing int on long files, such as 600000 * 600000.
            int position = (int) ((long) progress * mediaPlayer.getDuration() / seekBar.getMax());
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(position);
            mediaPlayer.seekTo(position);
            // The player is left paused with isPlaying and the icon unchanged, so the next play
            // tap takes the resume path and starts from this position.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
        } catch (IOException e) {
            // On failure the unprepared player is released, so the next play starts from scratch.
            Log.e("ViewFileActivity", "prepare() failed");
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        // Keeps the screen on while a player exists; stopPlaying clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    }

    /**
     * Needs a non-null player, and togglePlayback calls it only in that case. Removing the
     * callbacks first keeps two copies of the tick loop from running when updateSeekBar posts
     * again.
     */
    private void resumePlaying() {
        fabPlay.setBackgroundResource(R.drawable.ic_pause_file);

        //making progress bar stop
        handler.removeCallbacks(updateProgressRunnable);

        mediaPlayer.start();

        //making progress bar work
        updateSeekBar();
    }

    /**
     * Prepares synchronously on the main thread, then sets the seek bar max to the duration so
     * progress values are milliseconds that go straight to seekTo.
     */
    private void startPlaying() {
        fabPlay.setBackgroundResource(R.drawable.ic_pause_file);

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(currentRecording.getFilePath());
            // Playback starts from this listener; no start() call follows prepare() in this
            // method.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();

                }
            });
            mediaPlayer.prepare();
            seekBar.setMax(mediaPlayer.getDuration());
        } catch (IOException e) {
            // Nothing plays: the unprepared player is released and play shows again.
            Log.e("ViewFileActivity", "prepare() failed");
            mediaPlayer.release();
            mediaPlayer = null;
            fabPlay.setBackgroundResource(R.drawable.ic_play_file);
            return;
        }

        // At the end of the file stopPlaying releases the player, so the next play tap builds a
        // new one from the start.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });

        updateSeekBar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Callers must hold a non-null player: the completion listeners, onPause and onDestroy all do.
     * Afterwards the bar sits at its max and the elapsed label copies the total-duration label, so
     * the screen shows the end of the file.
     */
    private void stopPlaying() {
        //finish playing
        fabPlay.setBackgroundResource(R.drawable.ic_play_file);

        //making progress bar stop
        handler.removeCallbacks(updateProgressRunnable);

        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;

        seekBar.setProgress(seekBar.getMax());
        // The player is gone, so the flag matches the play icon.
        isPlaying = false;
        tvCurrentProgress.setText(tvDuration.getText());
        seekBar.setProgress(seekBar.getMax());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Schedules one tick a second later; the runnable calls this again, which makes the one-second
     * loop.
     */
    private void updateSeekBar() {
        handler.postDelayed(updateProgressRunnable, 1000);
    }
    //endregion

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_file_yakin);
        repository = new RecordingRepository();

        // frAds is looked up before showNativeAd, which writes into it.
        frAds = findViewById(R.id.fr_ads);
        imgLoad = findViewById(R.id.imgLoad);
        rlNative = findViewById(R.id.rl_native);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        Glide.with(this).asGif().load(R.drawable.gif_file).into(imgLoad);
        frAds.setVisibility(View.GONE);
        showNativeAd();
        viewModel = ViewModelProviders.of(this).get(FileViewModel.class);
        // The observers attach before any rename or delete can be started.
        viewModel.getToastMessage().observe(this, this::onDeleteResult);
        viewModel.getStatusMessage().observe(this, this::onRenameResult);
        // Must come before the length math and initViews, both of which read currentRecording.
        currentRecording = getIntent().getParcelableExtra("DATA_RECORD");
        Log.e("xxx", currentRecording.toString());
        // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as 02:05 by
        // initViews.
        minutes = TimeUnit.MILLISECONDS.toMinutes(currentRecording.getLength());
        seconds = TimeUnit.MILLISECONDS.toSeconds(currentRecording.getLength()) - TimeUnit.MINUTES.toSeconds(minutes);

        // initViews must run before setupButtons, which uses btnRewind and btnForward found there.
        initViews();

        setupButtons();

        //click back
        icBack.setOnClickListener(this::onBackClick);

        //click rename
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
                frAds.setVisibility(View.GONE);
            }
        });

        //click delete
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
                frAds.setVisibility(View.GONE);
            }
        });


        // Recordings with a negative id hide the option menu and the date and time rows;
        // onBackPressed also sends them to HomeActivity.
        if (currentRecording.getId() < 0) {
            findViewById(R.id.btnOptionViewFile).setVisibility(View.GONE);
            findViewById(R.id.tvDateAdded).setVisibility(View.GONE);
            findViewById(R.id.connectTime).setVisibility(View.GONE);

        }

    }


    @Override
    public void onOptionDismissed() {
        // OptionDialog callback; the ad slot hidden when the dialog opened is shown again.
        frAds.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a container that showNativeAd left filled comes back; one it emptied stays hidden.
        if (frAds.getChildCount() > 0) {
            frAds.setVisibility(View.VISIBLE);
        }
        // Turns app-resume ads back on after the share chooser, which disabled them.
        if (isSharing) {
            ResumeAdManager.getInstance().enableAppResume();
        }
    }

    /**
     * Shows the slot only when the network is up, ads are enabled and the native setting is on;
     * otherwise the slot is emptied and hidden. A failed load empties the slot but leaves its
     * visibility as it was.
     */
    private void showNativeAd() {
        if (AppUtilsKt.isNetworkConnected(this) && AdsSettings.getInstance(this).isAdsEnabled() && app.ads.AdManager.Companion.isSettingsNativeEnabled()) {
            frAds.setVisibility(View.VISIBLE);

            // A preloaded native_all ad is reused when one exists, and a new load is made only if
            // it is null.
            if (app.ads.AdManager.Companion.getNativeAllAd() != null) {
                NativeAd nativeAd = app.ads.AdManager.Companion.getNativeAllAd();

                NativeAdView adView = inflateNativeAdView();

                // Each ad gets a freshly inflated view that replaces whatever the slot held.
                frAds.removeAllViews();
                frAds.addView(adView);

                NativeAdManager.getInstance().populateNativeAdView(nativeAd, adView);
            } else {
                NativeAdManager.getInstance().loadNativeAd(this, getString(R.string.native_all), new NativeAdCallback() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeAdView adView = inflateNativeAdView();

                        frAds.removeAllViews();
                        frAds.addView(adView);

                        NativeAdManager.getInstance().populateNativeAdView(nativeAd, adView);
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        frAds.removeAllViews();

                    }

                });
            }
        } else {
            frAds.removeAllViews();
            frAds.setVisibility(View.GONE);
        }

    }

    /**
     * Picks the full or small layout by the manager's flag; it is inflated with no parent, so the
     * caller attaches it with addView.
     */
    private NativeAdView inflateNativeAdView() {
        NativeAdView adView;
        if (NativeAdManager.getInstance().isFullNativeLayout()) {
            adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.layout_native_small_full_ads, null);
        } else {
            adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ads_native_small, null);
        }
        return adView;
    }

    private void initViews() {
        tvFileName = findViewById(R.id.tvFileName);
        tvFileLength = findViewById(R.id.tvFileLength);
        tvDateAdded = findViewById(R.id.tvDateAdded);
        icBack = findViewById(R.id.icBack);
        btnRename = findViewById(R.id.btnRename);
        btnDelete = findViewById(R.id.btnDelete);

        tvDuration = findViewById(R.id.file_length_text_view);
        tvCurrentProgress = findViewById(R.id.current_progress_text_view);
        btnRewind = findViewById(R.id.btnTuaCham);
        btnForward = findViewById(R.id.btnTuaNhanh);

        seekBar = findViewById(R.id.seekbar);
        // Only user drags act here; setProgress calls from the runnable or stopPlaying arrive with
        // fromUser false and are ignored.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With a player, the position jumps and the tick loop restarts so the label shows
                // the new position at once.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                    handler.removeCallbacks(updateProgressRunnable);
                    tvCurrentProgress.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()))));
                    updateSeekBar();
                } else if (mediaPlayer == null && fromUser) {
                    // Without a player, a drag prepares one at that point, paused.
                    preparePlayerAt(progress);
                    updateSeekBar();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick loop while the thumb is held so the runnable doesn't move the bar
                // under the finger.
                if (mediaPlayer != null) handler.removeCallbacks(updateProgressRunnable);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks again to where the thumb was let go and restarts the loop.
                if (mediaPlayer != null) {
                    handler.removeCallbacks(updateProgressRunnable);
                    mediaPlayer.seekTo(seekBar.getProgress());

                    tvCurrentProgress.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition()))));

                    updateSeekBar();

                }

            }
        });

        fabPlay = findViewById(R.id.fab_play);
        fabPlay.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                // togglePlayback reads the old state, then the flag flips to match the new icon.
                togglePlayback(isPlaying);
                isPlaying = !isPlaying;
            }
        });


        tvFileLength.setText(FormatUtils.formatDuration(currentRecording.getLength()));
        tvDateAdded.setText(FormatUtils.formatDate(currentRecording.getDateAdded()));
        tvFileName.setText(currentRecording.getName());
        // Built from the split done in onCreate; stopPlaying copies this text into the elapsed
        // label.
        tvDuration.setText(String.format("%02d:%02d", minutes, seconds));
    }

    private void setupButtons() {
        View btnShare = findViewById(R.id.btnShareViewFile);

        btnShare.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                try {
                    // App-resume ads are turned off before the chooser opens so returning from it
                    // does not show one. The file goes out as a content URI from the FileProvider
                    // whose authority is the package name plus .provider, and any exception is
                    // only printed.
                    isSharing = true;
                    ResumeAdManager.getInstance().disableAppResume();
                    Uri uri = FileProvider.getUriForFile(ViewFileActivityYakinIOn.this, getBaseContext().getPackageName() + ".provider", new File(currentRecording.getFilePath()));
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("audio/mp4");
                    startActivity(Intent.createChooser(shareIntent, getText(R.string.send_to)));
                    frAds.setVisibility(View.GONE);
                } catch (Exception e) {
                    System.out.println("ViewFileActivity.clickShare e = " + e);
                }
            }
        });

        // Moves back 5 seconds, clamped at 0: at 3000 ms, 3000 - 5000 is below 0, so it seeks to
        // 0. Does nothing without a player.
        btnRewind.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                if (mediaPlayer != null) {
                    int currPos = mediaPlayer.getCurrentPosition();
                    if (currPos - rewindMillis >= 0) {
                        mediaPlayer.seekTo(currPos - rewindMillis);
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                }
            }
        });

        // Moves forward 5 seconds, clamped at the duration: at 58000 ms of a 60000 ms file, 63000
        // exceeds it, so it seeks to 60000.
        btnForward.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                if (mediaPlayer != null) {
                    int currPos = mediaPlayer.getCurrentPosition();
                    if ((currPos + forwardMillis) <= mediaPlayer.getDuration()) {
                        mediaPlayer.seekTo(currPos + forwardMillis);
                    } else {
                        mediaPlayer.seekTo(mediaPlayer.getDuration());
                    }
                }
            }
        });

        View btnOption = findViewById(R.id.btnOptionViewFile);
        // Hides the ad slot while the dialog is up; the dialog calls back into this activity
        // through OptionCallback, and onOptionDismissed shows the slot again.
        btnOption.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                frAds.setVisibility(View.GONE);
                OptionDialog optionDialog = new OptionDialog(ViewFileActivityYakinIOn.this);
                optionDialog.show(getSupportFragmentManager(), "option");
            }
        });
    }
    //endregion

    //region smart screen

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again whenever the window regains focus, for example after a
        // dialog or the share chooser closes.
        if (hasFocus) {
            hideSystemUi(getWindow());
        }
    }

    public void fullScreenImmersive(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void hideSystemUi(final Window window) {

        if (window != null) {
            fullScreenImmersive(window.getDecorView());
        }
    }
//endregion

    @Override
    public void onBackPressed() {
        // Recordings with a negative id open HomeActivity and finish instead of going back. Others
        // set returnedFromView, count the return in AudioPrefs only when the list fragment has
        // flagged the viewer as opened, then go back normally.
        if (currentRecording.getId() < 0) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            returnedFromView = true;
            if (FileListFragment.viewerOpened) {
                AudioPrefs.countViewerReturn(this);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //stop media player if playing at this momment
        if (mediaPlayer != null) {
            stopPlaying();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases the player, so coming back starts playback again from the
        // beginning, with the bar shown at its end.
        if (mediaPlayer != null) {
            stopPlaying();
        }
    }

    /**
     * Delete confirmation at 80% of the screen width; it stays cancelable, so back can close it
     * without running onDeleteCancelled. OK deletes through the view model.
     */
    public void showDeleteDialog() {
        final Dialog dialog = new Dialog(ViewFileActivityYakinIOn.this);

        LayoutInflater inflater = LayoutInflater.from(ViewFileActivityYakinIOn.this);
        View dialogView = inflater.inflate(R.layout.dialog_delete_yakin, null, false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics display = getResources().getDisplayMetrics();
        int w = (int) ((display.widthPixels * 0.8));

        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView btnOk = dialog.findViewById(R.id.btnOk);

        btnCancel.setOnClickListener(v -> {
            onDeleteCancelled(dialog, v);
        });

        btnOk.setOnClickListener(v -> {
            onDeleteConfirmed(dialog, v);
        });
    }

    /**
     * Full-width rename dialog made non-cancelable, so only its two buttons close it.
     */
    public void showRenameDialog() {
        final Dialog dialog = new Dialog(ViewFileActivityYakinIOn.this);

        LayoutInflater inflater = LayoutInflater.from(ViewFileActivityYakinIOn.this);
        View dialogView = inflater.inflate(R.layout.fragment_dialog_rename_yakin, null, false);


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        DisplayMetrics display = ViewFileActivityYakinIOn.this.getResources().getDisplayMetrics();
        int w = (int) ((display.widthPixels * 1));

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView btnCancel = dialog.findViewById(R.id.btnRenameRCancel);

        btnCancel.setOnClickListener(v -> {
            onRenameCancelled(dialog, v);
        });

        EditText edFileName = dialog.findViewById(R.id.edFileName);

        TextView btnOK = dialog.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(v -> {
            onRenameConfirmed(edFileName, dialog, v);
        });

        dialog.show();
    }

    private void onRenameConfirmed(EditText edFileName, Dialog dialog, View v) {
        // Blank or whitespace-only names are refused with a toast and the dialog stays open;
        // otherwise the trimmed name goes to the repository, and renameResult reports back.
        if (edFileName.getText().toString().trim().equals("")) {
            Toast.makeText(ViewFileActivityYakinIOn.this, getText(R.string.Empty_name), Toast.LENGTH_SHORT).show();
        } else {
            frAds.setVisibility(View.VISIBLE);
            repository.rename(currentRecording, edFileName.getText().toString().trim(), ViewFileActivityYakinIOn.this, renameResult);
            dialog.cancel();
        }
    }

    private void onRenameCancelled(Dialog dialog, View v) {
       
        dialog.cancel();
        frAds.setVisibility(View.VISIBLE);
    }

    private void onDeleteConfirmed(Dialog dialog, View v) {
        frAds.setVisibility(View.VISIBLE);
        // The dialog closes first. A successful delete finishes the activity through onDeleteResult.
        dialog.dismiss();
        viewModel.deleteRecording(currentRecording);
    }

    /**
     * Same steps as onDeleteConfirmed, for the delete dialog opened from OptionDialog.
     */
    private void onOptionDeleteConfirmed(Dialog dialog, View v) {
        frAds.setVisibility(View.VISIBLE);
        dialog.dismiss();
        viewModel.deleteRecording(currentRecording);
    }

    private void onOptionDeleteCancelled(Dialog dialog, View v) {
        frAds.setVisibility(View.VISIBLE);
        dialog.cancel();
    }

    private void onDeleteCancelled(Dialog dialog, View v) {
        frAds.setVisibility(View.VISIBLE);
        dialog.cancel();
    }

    @Override
    public void onRenameSelected() {
        final Dialog dialog = new Dialog(ViewFileActivityYakinIOn.this);

        LayoutInflater inflater = LayoutInflater.from(ViewFileActivityYakinIOn.this);
        View dialogView = inflater.inflate(R.layout.fragment_dialog_rename_yakin, null, false);


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        DisplayMetrics display = ViewFileActivityYakinIOn.this.getResources().getDisplayMetrics();
        int w = (int) ((display.widthPixels * 1));

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView btnCancel = dialog.findViewById(R.id.btnRenameRCancel);

        btnCancel.setOnClickListener(v -> {
            onOptionRenameCancelled(dialog, v);
        });

        EditText edFileName = dialog.findViewById(R.id.edFileName);

        TextView btnOK = dialog.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(v -> {
            onOptionRenameConfirmed(edFileName, dialog, v);
        });

        dialog.show();
    }

    private void onOptionRenameConfirmed(EditText edFileName, Dialog dialog, View v) {
        if (edFileName.getText().toString().trim().equals("")) {
            Toast.makeText(ViewFileActivityYakinIOn.this, getText(R.string.Empty_name), Toast.LENGTH_SHORT).show();
        } else {
            frAds.setVisibility(View.VISIBLE);
            repository.rename(currentRecording, edFileName.getText().toString().trim(), ViewFileActivityYakinIOn.this, renameResult);
            dialog.cancel();
        }
    }

    private void onOptionRenameCancelled(Dialog dialog, View v) {
        dialog.cancel();
        frAds.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteSelected() {
        final Dialog dialog = new Dialog(ViewFileActivityYakinIOn.this);

        LayoutInflater inflater = LayoutInflater.from(ViewFileActivityYakinIOn.this);
        View dialogView = inflater.inflate(R.layout.dialog_delete_yakin, null, false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics display = getResources().getDisplayMetrics();
        int w = (int) ((display.widthPixels * 0.8));

        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView btnOk = dialog.findViewById(R.id.btnOk);

        btnCancel.setOnClickListener(v -> {
            onOptionDeleteCancelled(dialog, v);
        });

        btnOk.setOnClickListener(v -> {
            onOptionDeleteConfirmed(dialog, v);
        });
    }
}
