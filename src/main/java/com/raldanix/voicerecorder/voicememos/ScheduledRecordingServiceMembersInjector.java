/*
 * Assigns the given repository to a ScheduledRecordingService's repository field; the component
 * calls it when injecting that service.
 */
package com.raldanix.voicerecorder.voicememos;

import app.recording.RecordingRepository;

public final class ScheduledRecordingServiceMembersInjector {

  public static void injectRepository(ScheduledRecordingService instance, RecordingRepository recordingRepository) {
    instance.repository = recordingRepository;
  }
}
