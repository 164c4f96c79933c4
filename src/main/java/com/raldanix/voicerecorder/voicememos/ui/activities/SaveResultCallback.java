/*
 * Receives the result of inserting a cut Recording: on success it schedules PlaybackNextTask three
 * seconds later on a Handler bound to the calling thread's Looper, and on failure it only logs.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.os.Handler;
import android.util.Log;

import app.recording.IdCallback;
import app.recording.Recording;

class SaveResultCallback implements IdCallback {
    final  CutAudioSaveThread saveThread;
    final Recording recording;

    SaveResultCallback(CutAudioSaveThread saveThread, Recording recording) {
        this.saveThread = saveThread;
        this.recording = recording;
    }

    @Override
    public void onResult(long id) {
        new Handler().postDelayed(new PlaybackNextTask(this, id), 3000);
    }

    @Override
    public void onFailure() {
        Log.e("recordingsRepository: ", "next 3");
    }

}
