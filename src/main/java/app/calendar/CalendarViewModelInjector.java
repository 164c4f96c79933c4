/*
 * Writes a RecordingRepository into a CalendarViewModel's package-private repository field, for
 * member injection.
 */
package app.calendar;

import app.recording.RecordingRepository;

public final class CalendarViewModelInjector {

    public static void injectRepository(
        CalendarViewModel instance,
        RecordingRepository repository
    ) {
        instance.repository = repository;
    }
}
