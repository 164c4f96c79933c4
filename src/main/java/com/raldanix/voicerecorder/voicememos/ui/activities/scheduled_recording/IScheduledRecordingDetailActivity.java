package com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nlbn.ads.util.AdHelper;
import com.nlbn.ads.util.AdsHelper;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ScheduledRecordingService;

import app.ads.AdManager;
import app.ads.AppInitializer;
import app.ads.AppUtilsKt;
import app.ads.FormatUtils;

import app.recording.ScheduledRecording;

import app.ui.binding.ScheduledRecordingBinding;

import app.handler.ScheduledRecordingClickHandler;

import callback.NativeAdCallback;

import settings.DatePickerFragment;
import settings.TimePickerFragment;

/**
 * Activity to configure a scheduled recording
 */
public class IScheduledRecordingDetailActivity extends AppCompatActivity implements DatePickerFragment.DatePickerListener, TimePickerFragment.TimePickerListener {

    private String recordingTitle = "";
    //Extras
    public static final String EXTRA_RECORDING_ID = "com.recorder.voicerecoder.audiorecoder.soundrecoder.EXTRA_RECORDING_ID";
    public static final String EXTRA_SELECTED_DATE = "com.recorder.voicerecoder.audiorecoder.soundrecoder.EXTRA_SELECTED_DATE";
    private FrameLayout adContainer;

    private int recordingId;
    private long selectedDate;
    ScheduledRecordingBinding binding;
    private boolean saveEnabled;

    private ScheduledRecordingModel.Mode editMode;
    private ScheduledRecordingModel viewModel;

    /**
     * when back clicked
     * @param view
     */
    private void onBackClicked(View view) {
        finish();
    }

    private NativeAdView createAdView() {
        if (AdHelper.getInstance().isFullAds()) {
            return (NativeAdView) LayoutInflater.from(this).inflate(R.layout.layout_native_small_full_ads,
                    null);
        }
        return (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ads_native_small,
                null);
    }

    /**
     * when save button is clicked
     * @param ignored
     */
    private void onSaveClicked(View ignored) {
        viewModel.save(editMode);
    }
    /**
     * Any save event from the model enables the toolbar save item.
     */
    private void onSaveEventReceived(Void v) {
        enableSaveButton();
    }

    private void onSuccessDialogConfirmed(View view) {
        adContainer.setVisibility(View.VISIBLE);
        finish();
    }

    private void loadNativeAd() {
        // Any one of the three checks failing clears and hides the container, so no stale ad
        // remains.
        if (!AppUtilsKt.isNetworkConnected(this) || !AdsHelper.getInstance(this).canRequestAds() || !AdManager.Companion.isPreviewAdEnabled()) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        // A preloaded native_all ad is used at once. Otherwise one is requested, and on failure the
        // container is emptied but left visible.
        if (AdManager.Companion.getNativeAllAd() != null) {
            NativeAd nativeAd = AdManager.Companion.getNativeAllAd();
            NativeAdView nativeAdView = createAdView();
            adContainer.removeAllViews();
            adContainer.addView(nativeAdView);
            AdHelper.getInstance().populateNativeAd(nativeAd, nativeAdView);
        } else {
            AdHelper.getInstance().loadNativeAd(this, getString(R.string.native_all), new NativeAdCallback() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    NativeAdView nativeAdView = createAdView();
                    adContainer.removeAllViews();
                    adContainer.addView(nativeAdView);
                    AdHelper.getInstance().populateNativeAd(ad, nativeAdView);
                }

                @Override
                public void onAdFailedToLoad() {
                    adContainer.removeAllViews();
                }
            });
        }

    }

    /**
     * Opens the activity in EDIT mode for this id, unless the id is -1.
     */
    public static Intent createIntentForRecording(Context context, int id) {
        Intent intent = new Intent(context, IScheduledRecordingDetailActivity.class);
        intent.putExtra(EXTRA_RECORDING_ID, id);
        return intent;
    }

    /**
     * Opens the activity in ADD mode, with the start time set to date and the end 30 minutes
     * later.
     */
    public static Intent createIntentForDate(Context context, long date) {
        Intent intent = new Intent(context, IScheduledRecordingDetailActivity.class);
        intent.putExtra(EXTRA_SELECTED_DATE, date);
        return intent;
    }

    /**
     * Called by the DatePickerFragment that is shown when selecting the start date
     * or end date
     *
     * @param fieldId The id of the field (start/end) that should be updated
     * @param year The selected year
     * @param month The selected month
     * @param day The selected day
     */
    @Override
    public void onDateChanged(long fieldId, int year, int month, int day) {
        // Only tvDateStart maps to the start. Every other id, valid or not, updates the end date.
        ScheduledRecordingModel.DatePickerField field = (fieldId == R.id.tvDateStart)
                ? ScheduledRecordingModel.DatePickerField.DATE_START
                : ScheduledRecordingModel.DatePickerField.DATE_END;
        viewModel.setDate(field, year, month, day);
    }

    /**
     * Called by the TimePickerFragment that is shown when selecting the start time
     * or end time
     *
     * @param fieldId The id of the field (start/end) that should be updated
     * @param hour The selected hour
     * @param minute The selected minute
     */
    @Override
    public void onTimeChanged(long fieldId, int hour, int minute) {
        ScheduledRecordingModel.TimePickerField field;
        // Same rule as the date picker: anything but tvTimeStart edits the end time.
        if (fieldId == R.id.tvTimeStart) {
            field = ScheduledRecordingModel.TimePickerField.TIME_START;
        } else {
            field = ScheduledRecordingModel.TimePickerField.TIME_END;
        }
        viewModel.setTime(field, hour, minute);
    }

    @Override
    public void showAds() {
        if(AdManager.Companion.isPreviewAdEnabled()) adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPickerClosed() {
        if(AdManager.Companion.isPreviewAdEnabled()) adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Implementation of the ScheduledRecordingClickHandler interface that handles
     * clicks on the time and date fields
     */
    private final ScheduledRecordingClickHandler pickerClickListener = new ScheduledRecordingClickHandler() {

        @Override
        public void onDateClick(View field) {
            // Hides the ad while a picker is open. showAds or onPickerClosed shows it again, but
            // only if preview ads are still enabled.
            if(AdManager.Companion.isPreviewAdEnabled()) adContainer.setVisibility(View.GONE);
            long date;
            if (field.getId() == R.id.tvDateStart) {
                // recording must hold a recording before a picker opens. onResume fills it
                // through loadRecording or createRecording.
                date = viewModel.recording.get().getStartTime();
            } else {
                date = viewModel.recording.get().getEndTime();
            }
            DatePickerFragment fragment = DatePickerFragment.newInstance(field.getId(), date);
            fragment.show(getSupportFragmentManager(), "datePicker");
        }

        @Override
        public void onTimeClick(View field) {
            if(AdManager.Companion.isPreviewAdEnabled()) adContainer.setVisibility(View.GONE);
            ScheduledRecording scheduledRecording = viewModel.recording.get();
            int hour = 0, minute = 0;
            // Any other view id leaves the picker at 00:00.
            switch (field.getId()) {
                case R.id.tvTimeStart:
                    hour = FormatUtils.getHour(scheduledRecording.getStartTime());
                    minute = FormatUtils.getMinute(scheduledRecording.getStartTime());
                    break;
                case R.id.tvTimeEnd:
                    hour = FormatUtils.getHour(scheduledRecording.getEndTime());
                    minute = FormatUtils.getMinute(scheduledRecording.getEndTime());
                    break;
            }
            TimePickerFragment fragment = TimePickerFragment.newInstance(field.getId(), hour, minute);
            fragment.show(getSupportFragmentManager(), "timePicker");
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can drop the immersive flags, for example while a dialog holds focus, so they
        // are set again each time focus returns.
        if (hasFocus) {
            applyImmersiveMode(getWindow());
        }
    }

    public void applyImmersiveMode(Window window) {
        // getWindow may be null before the activity is attached, so that case is skipped.
        if (window != null) {
            View decorView = window.getDecorView();
            fullScreenImmersive(decorView);
        }
    }

    public void fullScreenImmersive(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Initialize the activity
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains
     *                           the data it most recently supplied in
     *                           onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Read passed in parameters
        recordingId = getIntent().
                getIntExtra(EXTRA_RECORDING_ID, -1);
        // Only read by the ADD path in onResume. With no extra it stays 0, so the new recording
        // would start at epoch 0.
        selectedDate = getIntent().
                getLongExtra(EXTRA_SELECTED_DATE, 0l);
        // A missing extra gives -1, so the activity runs in ADD mode; any real id, including 0,
        // selects EDIT. An id of -1 passed on purpose also counts as ADD.
        editMode = (recordingId == -1) ? ScheduledRecordingModel.Mode.ADD : ScheduledRecordingModel.Mode.EDIT;
        AppInitializer.initialize(this);
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_FFA563));
            window.setNavigationBarColor(getResources().getColor(R.color.color_FFA563));
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //Hide the navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        //Setup the view model
        viewModel = ViewModelProviders.of(this).get(ScheduledRecordingModel.class);
        // Must run before the layout is inflated, because the binding reads the model as soon as
        // it is set.
        viewModel.init();

        //inflate the view
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scheduled_recording_details_yakin);
        binding.setRecordingModel(viewModel); //Bind model
        binding.setClickHandler(pickerClickListener); //Bind picker listener

        //Cancel view with back button
        binding.toolbarBinding.ivBack.setOnClickListener(view -> {
            onBackClicked(view);
        });
        if(binding.nameInput.getText()==null ||binding.nameInput.getText().toString().equals("") ){
            binding.dateView.setText(getString(R.string.txt_error_title));
            binding.dateView.setVisibility(View.VISIBLE);
            binding.nameInput.setBackgroundResource(R.drawable.bg_edit_title_no);
        }else {
            binding.dateView.setVisibility(View.INVISIBLE);
            binding.nameInput.setBackgroundResource(R.drawable.bg_edit_time);
        }
        if(editMode==ScheduledRecordingModel.Mode.EDIT){
            // title must already hold a value here or toString throws. Nothing is loaded
            // until onResume.
            recordingTitle = viewModel.title.get().toString();
            Log.e("pth", "onCreate: "+ viewModel.title.get().toString() );
            binding.nameInput.setText(recordingTitle);
        }
        // The watcher is added after the EDIT title is set, so that setText does not echo back
        // into viewModel.setTitle. Only later edits reach the model.
        binding.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Repeats the initial empty-title check on every edit. The text still goes to the
                // model when it is empty.
                if(binding.nameInput.getText()==null ||binding.nameInput.getText().toString().equals("") ){
                    binding.dateView.setText(getString(R.string.txt_error_title));
                    binding.dateView.setVisibility(View.VISIBLE);
                    binding.nameInput.setBackgroundResource(R.drawable.bg_edit_title_no);
                }else {
                    binding.dateView.setVisibility(View.INVISIBLE);
                    binding.nameInput.setBackgroundResource(R.drawable.bg_edit_time);
                }
                // Pushes the whole current text on each change, not just the changed range.
                viewModel.setTitle(binding.nameInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Must be assigned before loadNativeAd, the picker handlers or the save dialog touch
        // adContainer. It starts hidden, and loadNativeAd decides whether it shows.
        adContainer = findViewById(R.id.fr_ads);
        adContainer.setVisibility(View.GONE);
        loadNativeAd();
        //Save recording
        binding.backgroundView.setOnClickListener(view -> {
            onSaveClicked(view);
        });
        viewModel.saveEvent().observe(this, v -> this.onSaveEventReceived(v));
        // Observed once here, so each save, by the button or the menu item, reports once.
        viewModel.getSaveResult().observe(this, this::onSaveResult);

        binding.toolbarBinding.toolbarTitle.setText(getString(R.string.act_addsched_schedule_recording));

    }

    /**
     * Create the action bar (toolbar)
     *
     * @param menu The menu that should be created
     * @return True
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scheduledrecordingdetails, menu);
        return true;
    }

    /**
     * Respond to toolbar button clicks
     *
     * @param item
     * @return True if the item was handled, false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_save:
                viewModel.save(editMode);
                return true;
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prepare the toolbar menu
     *
     * @param menu The menu that should be updated
     * @return true
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Enable/disable the save button based on whether the user has changed anything
        menu.findItem(R.id.action_save).setEnabled(saveEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called when this activity will be shown to the user
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The model keeps its recording while the activity is away, so the user's edits stay; it
        // is loaded or created only while it has none.
        if (viewModel.recording.get() != null) {
            return;
        }
        if (editMode == ScheduledRecordingModel.Mode.EDIT) {
            viewModel.loadRecording(recordingId);
        } else {
            // The end is the start plus 30 minutes: 30 * 60000 = 1,800,000 ms. For example,
            // 1,000,000 gives an end of 2,800,000.
            viewModel.createRecording(new ScheduledRecording(
                    recordingTitle,
                    selectedDate,
                    selectedDate + (30 * DateUtils.MINUTE_IN_MILLIS)
            ));
        }
    }

    //Helper methods for the view (buttons etc.) to control the activity or retrieve data

    /**
     * Enable the save button (if the user has changed anything)
     */
    public void enableSaveButton() {
        // saveEnabled is only ever set to true. invalidateOptionsMenu makes onPrepareOptionsMenu
        // run again and apply it.
        saveEnabled = true;
        invalidateOptionsMenu();
    }

    /**
     * Handles the result of saving the recording
     * @param result ERROR if an error occurred
     */
    public void onSaveResult(ScheduledRecordingModel.SaveResult result) {
        // Every result other than ERROR is treated as success.
        if (result == ScheduledRecordingModel.SaveResult.ERROR) {
            Toast.makeText(this, getString(R.string.toast_scheduledrecording_saved_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.toast_recording_saved), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            try {
                // The scheduler only sets an alarm and stops; it runs no foreground work.
                startService(ScheduledRecordingService.newIntent(this));
            } catch (Exception e) {
                System.out.println("RecordViewModel.connectService e = "+e);
            }
            showSaveSuccessDialog();
        }
    }

    public void showSaveSuccessDialog() {
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save_successfully, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The dialog takes 80% of the screen width, for example 1080 px gives 864 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // The ad stays hidden while the dialog is up. Confirming the dialog shows it again and
        // then finishes.
        adContainer.setVisibility(View.GONE);
        dialog.show();

        Button btYes = dialog.findViewById(R.id.bt_yes);
        btYes.setOnClickListener(button -> onSuccessDialogConfirmed(button));
    }
}
