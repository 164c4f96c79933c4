/*
 * Assigns the given repository to a RecordingServiceYakin's repository field, for the component to
 * call when injecting that service.
 */
package com.raldanix.voicerecorder.voicememos;

import app.recording.RecordingRepository;

public final class RecordingServiceMembersInjector {

  public static void injectRepository(
      RecordingServiceYakin instance, RecordingRepository repository) {
    instance.repository = repository;
  }
}
