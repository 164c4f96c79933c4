/*
 * Runs after a cut Recording is stored: it copies the database id into the Recording, narrowed to
 * int, starts CutViewActivityYakin for that recording from the cut activity, and then finishes the
 * cut activity.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import android.content.Intent;
import android.util.Log;

class PlaybackNextTask implements Runnable {
    final SaveResultCallback callback;
    final long id;

    PlaybackNextTask(SaveResultCallback callback, long id) {
        this.callback = callback;
        this.id = id;
    }

    @Override
    public void run() {
        callback.recording.setId((int) id);
        Log.e("recordingsRepository: ", "next 2");
        Intent intent = CutViewActivityYakin.createIntent(callback.saveThread.activity, callback.recording);
        callback.saveThread.activity.startActivity(intent);

        callback.saveThread.activity.finish();
    }
}
