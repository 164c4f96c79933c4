/*
 * Assigns a RecordingDao and a Source straight into a RecordingRepository's non-private fields,
 * with no null checks.
 */
package app.recording;

import app.ads.Source;

/** Injects dependencies into RecordingRepository fields. */
public final class RecordingBinder {

    public static void bindDao(RecordingRepository repo, RecordingDao dao) {
        repo.dao = dao;
    }

    public static void bindSource(RecordingRepository repo, Source src) {
        repo.source = src;
    }
}
