/*
 * Declares the saved- and scheduled-recording queries. int results are counts of affected rows and
 * long results are row ids, and the repository treats either as success when it is greater than 0.
 */
package app.recording;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Queries on saved_recordings and scheduled_recordings; RecordingDaoImpl implements them.
 */
public interface RecordingDao {
    void updateFavorite(int fav, int id);

    LiveData<List<ScheduledRecording>> observeScheduled();

    long insertSaved(Recording recording);

    int deleteScheduledBefore(long time);

    int deleteSaved(Recording recording);

    List<Recording> getSavedFavorites();

    long insertScheduled(ScheduledRecording scheduledRecording);

    int updateSaved(Recording recording);

    int updateScheduled(ScheduledRecording... scheduledRecordings);

    ScheduledRecording getScheduledById(long id);

    ScheduledRecording getNextScheduled();

    int deleteScheduled(ScheduledRecording scheduledRecording);

    List<Recording> getAllSaved();

    /**
     * excludeId leaves one entry out of the count, so an entry being edited is not counted as
     * clashing with itself.
     */
    int countOverlapping(long start, long end, long excludeId);
}
