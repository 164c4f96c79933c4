/*
 * Wraps RecordingDao for screens. Each method calls the DAO directly, turns its row count or id
 * into success or failure, and posts the outcome to a main-thread Handler. Deleting a saved
 * recording also removes its audio file, and renaming also renames the file on disk. Scheduled
 * recordings come back unchanged as the DAO's LiveData.
 */
package app.recording;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.raldanix.voicerecorder.voicememos.didagger2.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads.Source;

/**
 * Saved and scheduled recordings. Reads and writes run on the calling thread (the database allows
 * the main thread); a callback always arrives on the main thread after the call has returned.
 */
public class RecordingRepository {
    /**
     * Package-private so the DI component can inject into these fields.
     */
    RecordingDao dao;
    Source source;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Filled by the app's DI component. */
    public RecordingRepository() {
        MyApp.getComponent().inject(this);
    }

    public RecordingRepository(Source source, RecordingDao dao) {
        this.source = source;
        this.dao = dao;
    }

    /** Newest first; the list may be changed by the caller. */
    public List<Recording> getAllRecordings() {
        // Copied into a new ArrayList, so changes made by the caller never touch the DAO's list.
        return new ArrayList<>(dao.getAllSaved());
    }

    public List<Recording> getFavoriteRecordings() {
        return new ArrayList<>(dao.getSavedFavorites());
    }

    public void updateFavorite(int fav, int id) {
        dao.updateFavorite(fav, id);
    }

    /** Deletes the entry and its audio file. */
    public void delete(Recording recording, ResultCallback callback) {
        boolean deleted = dao.deleteSaved(recording) > 0;
        // The file is removed only when a row was deleted and the entry has a path.
        if (deleted && recording.getFilePath() != null) {
            new File(recording.getFilePath()).delete();
        }
        report(callback, deleted);
    }

    /**
     * Renames the file in its folder, keeping its extension, and the entry. A blank name, a taken
     * name or a failed file rename reports failure and changes nothing.
     */
    public void rename(Recording recording, String newName, Context context, ResultCallback callback) {
        File file = new File(recording.getFilePath());
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // Takes everything from the last dot on. "take.one.m4a" gives ".m4a" and a name with no
        // dot gives "", so a new name "memo" becomes "memo.m4a".
        String extension = dot < 0 ? "" : fileName.substring(dot);
        File renamed = new File(file.getParentFile(), newName + extension);
        // The checks short-circuit in order. A blank name stops before any disk access, and an
        // existing target stops before renameTo could replace it. Only the blank check trims; the
        // name itself is used as given.
        boolean ok = !newName.trim().isEmpty() && !renamed.exists() && file.renameTo(renamed);
        if (ok) {
            recording.setName(newName);
            recording.setFilePath(renamed.getAbsolutePath());
            // The recording object is updated before the row, because updateSaved writes from that
            // object.
            ok = dao.updateSaved(recording) > 0;
        }
        report(callback, ok);
    }

    /**
     * Unlike the other methods, this callback is called without a null check, so it must not be
     * null.
     */
    public void insertRecording(Recording recording, IdCallback callback) {
        long id = dao.insertSaved(recording);
        mainHandler.post(() -> {
            if (id > 0) {
                callback.onResult(id);
            } else {
                callback.onFailure();
            }
        });
    }

    public LiveData<List<ScheduledRecording>> getAllScheduledRecordings() {
        return dao.observeScheduled();
    }

    public void delete(ScheduledRecording recording, ResultCallback callback) {
        report(callback, dao.deleteScheduled(recording) > 0);
    }

    /** Puts a deleted entry back under its old id. */
    public void restore(ScheduledRecording recording, ResultCallback callback) {
        // Inserts the entry as passed, id included.
        report(callback, dao.insertScheduled(recording) > 0);
    }

    public void getScheduledRecording(int id, ScheduledCallback callback) {
        // The int id widens to long for the DAO.
        deliver(callback, dao.getScheduledById(id));
    }

    public void insertScheduledRecording(ScheduledRecording recording, ResultCallback callback) {
        report(callback, dao.insertScheduled(recording) > 0);
    }

    public void updateScheduledRecording(ScheduledRecording recording, ResultCallback callback) {
        report(callback, dao.updateScheduled(recording) > 0);
    }

    /** Succeeds when no other entry (id excluded) overlaps [start, end]. */
    public void isSlotFree(long start, long end, int excludeId, ResultCallback callback) {
        // A count of 0 is success. Any overlap, however many, is failure.
        report(callback, dao.countOverlapping(start, end, excludeId) == 0);
    }

    /** The earliest scheduled entry, or onFailure when there is none. */
    public void getNextScheduledRecording(ScheduledCallback callback) {
        deliver(callback, dao.getNextScheduled());
    }

    /** A null entry reports onFailure. */
    private void deliver(ScheduledCallback callback, ScheduledRecording recording) {
        mainHandler.post(() -> {
            if (recording != null) {
                callback.onResult(recording);
            } else {
                callback.onFailure();
            }
        });
    }

    /** A null callback is allowed. */
    private void report(ResultCallback callback, boolean success) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        });
    }
}
