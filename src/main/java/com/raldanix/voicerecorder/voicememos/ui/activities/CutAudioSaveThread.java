/*
 * Writes the chosen frame range of the activity's loaded sound to a new file off the UI thread. It
 * first tries an MP3 named from the current time and, if that write throws, a WAV named after the
 * entered title. Progress is reported on a 1-to-15 scale through the activity's progressListener
 * and the shared progress array. After a write succeeds the file is read back with
 * SoundFile.create, and on success onSaved is posted to the activity's uiHandler, which announces
 * the file, scans it and inserts a Recording. Each failure path reports on the UI thread and
 * returns without posting onSaved.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.raldanix.voicerecorder.voicememos.R;

import app.ads.FormatUtils;

import app.ixralio.MediaFileUtils;
import cutter.SongData;
import cutter.SongDataEvent;
import cutter.SoundFile;

import org.greenrobot.eventbus.EventBus;

import app.recording.Recording;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

// Writes the selected range to a new file in the background
class CutAudioSaveThread extends Thread {
    final CutAudioYakin activity;
    /**
     * Sound-file frame indices already converted from waveform pixels by the caller; the written
     * length is endFrame - startFrame frames.
     */
    final int startFrame;
    final int endFrame;
    /**
     * Shared with CutAudioYakin; element 0 holds the current step out of 15 and is rewritten from
     * this thread.
     */
    final int[] progress;
    final CharSequence title;

    CutAudioSaveThread(CutAudioYakin activity, int startFrame, int endFrame,
            int[] progressArray, CharSequence filename) {
        this.activity = activity;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        progress = progressArray;
        title = filename;
    }

    public void run() {
        // First, try to save as mp3 in the output directory
        String outPath = FormatUtils.getOutputDirectory(activity) + "/cut"+ System.currentTimeMillis()+".mp3";
        // Stored on the activity before writing; the WAV fallback below overwrites it with the WAV
        // path.
        activity.outputPath = outPath;

        {
            if (outPath == null) {
                NoUniqueNameTask task = new NoUniqueNameTask(this);
                activity.uiHandler.post(task);
                return;
            }
        }

        // Create a Java File object
        File outputFile = new File(outPath);

        // Set only in the MP3 catch block, and it alone decides whether the WAV attempt runs.
        Boolean saveMp3Failed = false;
        try {
            // progress[0] is passed here as a plain int, whereas the WAV write below receives the
            // array itself.
            activity.soundFile.writeFile(outputFile,
                    startFrame,
                    endFrame - startFrame,
                    progress[0],
                    15,
                    activity.progressListener);
        } catch (Exception e) {
            Log.d("666564", "run:sss "+ e.getMessage());
            // If the first save mp3 failed, delete the output file proactively
            if (outputFile.exists()) {
                outputFile.delete();
            }
            StringWriter writer = new StringWriter();
            PrintWriter stackWriter = new PrintWriter(writer);
            e.printStackTrace(stackWriter);
            Log.e("ggghf", "Error: Failed to create " + outPath);
            Log.e("Ringdroid", writer.toString());
            saveMp3Failed = true;
            if (activity.progressListener != null) {
                // Progress is shown as complete for the failed MP3 attempt, then restarted at 1
                // before the WAV attempt.
                progress[0] = 15;
                activity.progressListener.onRangeChanged(15, 15);
            }
        }
        // If the mp3 save failed, try again as wav
        if (saveMp3Failed) {
            if (activity.progressListener != null) {
                progress[0] = 1;
                activity.progressListener.onRangeChanged(1, 15);
            }
            // Fall back to a WAV file named after the title, in the output directory
            String wavPath = FormatUtils.getOutputDirectory(activity) + "/" + title.toString() + ".wav";
            outPath = wavPath;
            activity.outputPath = wavPath;
            {
                if (wavPath == null) {
                    Runnable task = () -> reportNoUniqueName();
                    activity.uiHandler.post(task);
                    return;
                }
            }

            // Create a Java File object
            File wavFile = new File(wavPath);

            try {
                // The same frame range is written again, this time to the title-named WAV file.
                activity.soundFile.writeWavFile(wavFile,
                        startFrame,
                        endFrame - startFrame,
                        progress,
                        15,
                        activity.progressListener);
            } catch (Exception e) {
                Log.d("666564", "run: " + e.getMessage());
                // If the wav save failed too, delete the output file proactively
                if (wavFile.exists()) {
                    wavFile.delete();
                }

                // errorMessage is stored before posting so showErrorText, running later on the UI
                // thread, has the text to show.
                activity.errorMessage = e.toString();
                Runnable errorCallback = () -> showErrorText();
                activity.runOnUiThread(errorCallback);

                CharSequence message;
                Exception showException = e;
                // A full disk gets no_space_error and a null exception, which makes
                // showErrorDialog log it as a plain message and skip RESULT_CANCELED; any other
                // failure, including one with a null message, gets write_error with the exception.
                if (e.getMessage() != null &&
                        e.getMessage().contains("No space left on device")) {
                    message = activity.getResources().getText(R.string.no_space_error);
                    showException = null;
                } else {
                    message = activity.getResources().getText(R.string.write_error);
                }

                // Show the error dialog on the UI thread
                Exception finalException = showException;
                Runnable errorTask = () -> showErrorDialog(finalException, message);
                activity.uiHandler.post(errorTask);
                return;
            }
        }

        try {
            // Reads the written file back with a listener that answers true for every fraction; a
            // throw here is reported as a write error and onSaved is never posted.
            SoundFile.create(outPath, fractionComplete -> alwaysTrue(fractionComplete));
            if (activity.progressListener != null) {
                progress[0] = 14;
                activity.progressListener.onRangeChanged(14, 15);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            activity.errorMessage = e.toString();
            Runnable runnable = () -> showWriteError(e);
            activity.runOnUiThread(runnable);
            // Mark progress as complete when the check fails
            if (activity.progressListener != null) {
                progress[0] = 15;
                activity.progressListener.onRangeChanged(15, 15);
            }
            return;
        }
        // Mark progress as complete
        if (activity.progressListener != null) {
            progress[0] = 15;
            activity.progressListener.onRangeChanged(15, 15);
        }

        // Finish on the UI thread
        String finalOutPath = outPath;
        // outPath now names whichever file was written, the MP3 or the WAV.
        Runnable afterSaveTask = () -> onSaved(finalOutPath, title);
        activity.uiHandler.post(afterSaveTask);
    }

    private void reportNoUniqueName() {
        activity.showErrorResource(new Exception(), R.string.no_unique_filename);
    }

    private void showErrorText() {
        activity.infoText.setText(activity.errorMessage);
    }

    private void showErrorDialog(Exception exception, CharSequence message) {
        activity.showErrorDialog(exception, message);
    }

    /**
     * Progress listener for the read-back; it ignores the fraction and always returns true.
     */
    private static boolean alwaysTrue(double frac) {
        return true;
    }

    /**
     * Runs on the UI thread: shows the stored errorMessage in infoText and opens the write_error
     * dialog, whose OK button finishes the activity.
     */
    private void showWriteError(Exception exception) {
        activity.infoText.setText(activity.errorMessage);
        activity.showErrorDialog(exception,
                activity.getResources().getText(R.string.write_error));
    }

    /**
     * A missing or empty file is only logged. Otherwise it publishes a SongDataEvent, scans the
     * file, and stores a Recording whose length is that of the written frames.
     */
    private void onSaved(String outPath, CharSequence filename) {
        File outFile = new File(outPath);
        // File.length() returns 0 for a missing file as well as an empty one, so both cases fall
        // to the log-only branch.
        if (outFile.length() > 0) {
            try {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(outPath);
                String durText = metadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The retriever is released before durText is used; the duration string may be
                // null if the file has no such tag.
                metadataRetriever.release();

                SongData songData = new SongData(outFile.getName(), durText, outPath, null,
                        String.valueOf(outFile.length()),
                        Calendar.getInstance().getTimeInMillis(), 0, false);
                EventBus.getDefault().post(new SongDataEvent(songData));
                MediaFileUtils.scanMediaFile(activity, outPath);

                // Length in milliseconds from frames: 1000 frames of 1152 samples at 44100 Hz
                // gives 1000 * 1000 * 1152 / 44100 = 26122 ms; the 1000L makes the product long so
                // large ranges do not overflow int.
                long length = (endFrame - startFrame) * 1000L * activity.soundFile.getSamplesPerFrame() / activity.soundFile.getSampleRate();
                Log.e("recordingsRepository: ", "next 1");
                Recording recording = new Recording((String) filename, outPath, length, System
                        .currentTimeMillis(), 0);
                // On success SaveResultCallback opens the next screen after a delay and finishes
                // this activity; on failure it only logs.
                activity.recordingRepository.insertRecording(recording, new SaveResultCallback(this, recording));
            } catch (Exception exception) {
                Log.e("recordingsRepository: ", "next 4"+exception.getMessage());
            }
        } else {
            Log.e("recordingsRepository: ", "next 5");
        }
    }

}
