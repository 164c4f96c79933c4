/*
 * Posted to the activity's UI handler when the save thread has no output path; it opens the
 * no_unique_filename error dialog, whose OK button finishes the activity.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities;

import com.raldanix.voicerecorder.voicememos.R;

class NoUniqueNameTask implements Runnable {
    final CutAudioSaveThread saveThread;

    NoUniqueNameTask(CutAudioSaveThread saveThread) {
        this.saveThread = saveThread;
    }

    @Override
    public void run() {
        saveThread.activity.showErrorResource(new Exception(), R.string.no_unique_filename);
    }
}
