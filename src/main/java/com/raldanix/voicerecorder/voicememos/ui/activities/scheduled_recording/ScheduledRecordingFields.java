/*
 * Sets the repository that a scheduled recording model uses by writing directly to its repository
 * field.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording;

import app.recording.RecordingRepository;

public final class ScheduledRecordingFields {
    public static void injectRepository(ScheduledRecordingModel model, RecordingRepository repository) {
        // Overwrites any repository the model already holds, so the last call wins.
        model.repository = repository;
    }
}
