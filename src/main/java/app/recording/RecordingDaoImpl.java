/*
 * Implements RecordingDao with Room over two tables, saved_recordings and scheduled_recordings.
 * The constructor builds insert, delete and update adapters and reusable SQL statements once, all
 * bound to the same RoomDatabase. Each write method runs its statement inside a transaction that
 * commits only if setTransactionSuccessful is reached, so a thrown exception rolls it back. Read
 * methods acquire a RoomSQLiteQuery, map rows through savedFromCursor or scheduledFromCursor, and
 * close the cursor and release the query in finally. observeScheduled instead returns LiveData
 * that re-runs its query on Room's query executor whenever scheduled_recordings is invalidated.
 */
package app.recording;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class RecordingDaoImpl implements RecordingDao {
    /**
     * Shared by every adapter and statement below; all transactions and queries in this class go
     * through it.
     */
    private final RoomDatabase db;

    /**
     * Both insert adapters use INSERT OR REPLACE, so inserting an entity whose id already exists
     * overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter savedInsertAdapter;

    private final EntityInsertionAdapter scheduledInsertAdapter;

    /**
     * Delete adapters match on id alone; the other fields of the passed entity are ignored.
     */
    private final EntityDeletionOrUpdateAdapter savedDeleteAdapter;

    private final EntityDeletionOrUpdateAdapter scheduledDeleteAdapter;

    /**
     * Update adapters rewrite every column of the row whose id matches; OR ABORT makes a
     * constraint violation fail the statement.
     */
    private final EntityDeletionOrUpdateAdapter savedUpdateAdapter;

    private final EntityDeletionOrUpdateAdapter scheduledUpdateAdapter;

    /**
     * Shared statements are compiled once and reused; each method that acquires one must release
     * it in finally so later calls can reuse it.
     */
    private final SharedSQLiteStatement deleteAllSavedStatement;

    private final SharedSQLiteStatement deleteAllScheduledStatement;

    private final SharedSQLiteStatement deleteScheduledBeforeStatement;

    private final SharedSQLiteStatement updateFavStatement;

    /**
     * Only builds the adapters and statements; no SQL runs until a method uses them.
     */
    public RecordingDaoImpl(final RoomDatabase __db) {
        this.db = __db;
        this.savedInsertAdapter = new EntityInsertionAdapter<Recording>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL for an id of 0, so an unsaved entity lets the table pick
                // its id, while a non-zero id such as 5 replaces any existing row 5.
                return "INSERT OR REPLACE INTO `saved_recordings`(`id`,`recording_name`,`file_path`,`length`,`time_added`,`fav`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Recording entity) {
                // Bind positions 1 to 6 must follow the column order in createQuery; changing one
                // side requires changing the other.
                statement.bindLong(1, entity.getId());
                // Null strings go through bindNull because bindString does not accept null.
                if (entity.getRecordingName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getRecordingName());
                }
                if (entity.getFilePath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFilePath());
                }
                statement.bindLong(4, entity.getLength());
                statement.bindLong(5, entity.getTimeAdded());
                statement.bindLong(6, entity.getFav());
            }
        };
        this.scheduledInsertAdapter = new EntityInsertionAdapter<ScheduledRecording>(__db) {
            @Override
            public String createQuery() {
                // Same nullif rule as the saved insert: a ScheduledRecording built without an id
                // (id 0) gets a new one.
                return "INSERT OR REPLACE INTO `scheduled_recordings`(`id`,`title`,`start_time`,`end_time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ScheduledRecording entity) {
                // Positions 1 to 4 follow the column list id, title, start_time, end_time.
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                statement.bindLong(3, entity.getStartTime());
                statement.bindLong(4, entity.getEndTime());
            }
        };
        this.savedDeleteAdapter = new EntityDeletionOrUpdateAdapter<Recording>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `saved_recordings` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Recording entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.scheduledDeleteAdapter = new EntityDeletionOrUpdateAdapter<ScheduledRecording>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `scheduled_recordings` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ScheduledRecording entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.savedUpdateAdapter = new EntityDeletionOrUpdateAdapter<Recording>(__db) {
            @Override
            public String createQuery() {
                // The id appears twice: position 1 writes it back unchanged and position 7 selects
                // the row with that same value.
                return "UPDATE OR ABORT `saved_recordings` SET `id` = ?,`recording_name` = ?,`file_path` = ?,`length` = ?,`time_added` = ?,`fav` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Recording entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getRecordingName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getRecordingName());
                }
                if (entity.getFilePath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFilePath());
                }
                statement.bindLong(4, entity.getLength());
                statement.bindLong(5, entity.getTimeAdded());
                statement.bindLong(6, entity.getFav());
                // Binding the same id to the WHERE clause means an entity whose id has no row
                // updates nothing and handle returns 0.
                statement.bindLong(7, entity.getId());
            }
        };
        this.scheduledUpdateAdapter = new EntityDeletionOrUpdateAdapter<ScheduledRecording>(__db) {
            @Override
            public String createQuery() {
                // Positions 1 to 4 set the columns and position 5 repeats the id for the WHERE
                // clause.
                return "UPDATE OR ABORT `scheduled_recordings` SET `id` = ?,`title` = ?,`start_time` = ?,`end_time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ScheduledRecording entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                statement.bindLong(3, entity.getStartTime());
                statement.bindLong(4, entity.getEndTime());
                statement.bindLong(5, entity.getId());
            }
        };
        this.deleteAllSavedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every saved row is removed.
                return "DELETE FROM saved_recordings";
            }
        };
        this.deleteAllScheduledStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM scheduled_recordings";
            }
        };
        this.deleteScheduledBeforeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Strict less-than: a schedule whose start_time equals the given time is kept.
                return "DELETE FROM scheduled_recordings WHERE start_time < ?";
            }
        };
        this.updateFavStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // First placeholder is the new fav value, second the row id, matching the bind
                // order in updateFavorite.
                return "UPDATE saved_recordings SET fav = ? WHERE id =?";
            }
        };
    }

    // Maps the current row; a missing column falls back to null or 0.
    private Recording savedFromCursor(Cursor cursor) {
        // Reads whichever row the cursor is on, so callers must move the cursor onto a row first;
        // column indexes are looked up by name, making the mapping independent of column order.
        int idxId = cursor.getColumnIndex("id");
        int idxName = cursor.getColumnIndex("recording_name");
        int idxPath = cursor.getColumnIndex("file_path");
        int idxLen = cursor.getColumnIndex("length");
        int idxTime = cursor.getColumnIndex("time_added");
        int idxFav = cursor.getColumnIndex("fav");
        int id = idxId == -1 ? 0 : cursor.getInt(idxId);
        String name = idxName == -1 ? null : cursor.getString(idxName);
        String path = idxPath == -1 ? null : cursor.getString(idxPath);
        long length = idxLen == -1 ? 0 : cursor.getLong(idxLen);
        long timeAdded = idxTime == -1 ? 0 : cursor.getLong(idxTime);
        int fav = idxFav == -1 ? 0 : cursor.getInt(idxFav);
        return new Recording(id, name, path, length, timeAdded, fav);
    }

    /**
     * Maps the cursor's current row to a ScheduledRecording; a column absent from the result
     * (index -1) yields null or 0 instead of throwing.
     */
    private ScheduledRecording scheduledFromCursor(Cursor cursor) {
        int idxId = cursor.getColumnIndex("id");
        int idxTitle = cursor.getColumnIndex("title");
        int idxStart = cursor.getColumnIndex("start_time");
        int idxEnd = cursor.getColumnIndex("end_time");
        int id = idxId == -1 ? 0 : cursor.getInt(idxId);
        String title = idxTitle == -1 ? null : cursor.getString(idxTitle);
        long startTime = idxStart == -1 ? 0 : cursor.getLong(idxStart);
        long endTime = idxEnd == -1 ? 0 : cursor.getLong(idxEnd);
        return new ScheduledRecording(id, title, startTime, endTime);
    }

    /**
     * Sets fav on one row; an id that matches nothing changes nothing, and the affected-row count
     * is discarded, so no error is reported.
     */
    @Override
    public void updateFavorite(final int fav, final int id) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns for reuse even if the update throws.
        final SupportSQLiteStatement _stmt = updateFavStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, fav);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            // Without this call, endTransaction rolls the change back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateFavStatement.release(_stmt);
        }
    }

    /**
     * Returns LiveData whose list is computed on Room's query executor and recomputed whenever
     * scheduled_recordings changes.
     */
    @Override
    public LiveData<List<ScheduledRecording>> observeScheduled() {
        // This query object lives as long as the LiveData because each recompute reuses it; it is
        // released only in finalize, not after each compute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM scheduled_recordings", 0);
        return new ComputableLiveData<List<ScheduledRecording>>(db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            protected List<ScheduledRecording> compute() {
                // The observer is created and registered on the first compute only; the weak
                // registration lets the tracker drop it once this LiveData is no longer
                // referenced.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("scheduled_recordings") {
                        @Override
                        public void onInvalidated(@NonNull final Set<String> tables) {
                            // invalidate() marks the data stale so compute runs again and the
                            // LiveData receives a fresh list.
                            invalidate();
                        }
                    };
                    db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = db.query(_statement);
                try {
                    // Presizing to getCount gives an exact capacity; an empty table yields an
                    // empty list, never null.
                    final List<ScheduledRecording> _result = new ArrayList<ScheduledRecording>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScheduledRecording _item;
                        _item = scheduledFromCursor(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    /**
     * Returns the row id from insertAndReturnId: for a Recording with id 0 that is the newly
     * assigned id, otherwise the given id after any existing row is replaced.
     */
    @Override
    public long insertSaved(final Recording recording) {
        db.beginTransaction();
        try {
            final long _result = savedInsertAdapter.insertAndReturnId(recording);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns how many rows were removed; e.g. with start times 100, 200 and 300 and time 200,
     * only the row at 100 is deleted and the result is 1.
     */
    @Override
    public int deleteScheduledBefore(final long time) {
        final SupportSQLiteStatement _stmt = deleteScheduledBeforeStatement.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, time);
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            deleteScheduledBeforeStatement.release(_stmt);
        }
    }

    /**
     * Returns 1 if a row with the recording's id was deleted, or 0 if none matched.
     */
    @Override
    public int deleteSaved(final Recording recording) {
        db.beginTransaction();
        try {
            int _total = 0;
            _total += savedDeleteAdapter.handle(recording);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns only rows whose fav is exactly 1, newest time_added first; it runs on the calling
     * thread without a transaction.
     */
    @Override
    public List<Recording> getSavedFavorites() {
        final String _sql = "SELECT * FROM saved_recordings WHERE fav = 1 ORDER BY time_added DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Recording _item;
                _item = savedFromCursor(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before the query is released back to Room's pool.
            _statement.release();
        }
    }

    /**
     * Same return rule as insertSaved: a new id when the entity's id is 0, otherwise the existing
     * id after replacing that row.
     */
    @Override
    public long insertScheduled(final ScheduledRecording scheduledRecording) {
        db.beginTransaction();
        try {
            final long _result = scheduledInsertAdapter.insertAndReturnId(scheduledRecording);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed, 0 when no saved row has the recording's id.
     */
    @Override
    public int updateSaved(final Recording recording) {
        db.beginTransaction();
        try {
            int _total = 0;
            _total += savedUpdateAdapter.handle(recording);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * All given entities are updated in one transaction, so either all commit or none do; the
     * result is the summed row count, 0 for an empty array.
     */
    @Override
    public int updateScheduled(final ScheduledRecording... scheduledRecordings) {
        db.beginTransaction();
        try {
            int _total = 0;
            _total += scheduledUpdateAdapter.handleMultiple(scheduledRecordings);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null when no row has that id; only the first row is read.
     */
    @Override
    public ScheduledRecording getScheduledById(final long id) {
        final String _sql = "SELECT * FROM scheduled_recordings WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = db.query(_statement);
        try {
            final ScheduledRecording _result;
            if (_cursor.moveToFirst()) {
                _result = scheduledFromCursor(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row with the smallest start_time, including times already past, or null when the
     * table is empty.
     */
    @Override
    public ScheduledRecording getNextScheduled() {
        final String _sql = "SELECT * FROM scheduled_recordings ORDER BY start_time LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final ScheduledRecording _result;
            if (_cursor.moveToFirst()) {
                _result = scheduledFromCursor(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns 1 if the schedule's row was deleted, or 0 if its id matched nothing.
     */
    @Override
    public int deleteScheduled(final ScheduledRecording scheduledRecording) {
        db.beginTransaction();
        try {
            int _total = 0;
            _total += scheduledDeleteAdapter.handle(scheduledRecording);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every saved row, newest time_added first; the list is empty, not null, when the
     * table is empty.
     */
    @Override
    public List<Recording> getAllSaved() {
        final String _sql = "SELECT * FROM saved_recordings ORDER BY time_added DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Recording _item;
                _item = savedFromCursor(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts schedules, other than excludeId, that clash with the range start..end: start inside a
     * row's range, end inside it, or the range strictly enclosing it. With a row 100 to 200: 150
     * to 250 counts through start, 50 to 250 counts through enclosing, 200 to 300 counts because
     * shared endpoints are inclusive, and 201 to 300 gives 0.
     */
    @Override
    public int countOverlapping(final long start, final long end, final long excludeId) {
        final String _sql = "SELECT COUNT(*) FROM scheduled_recordings WHERE ((? >= start_time AND ? <= end_time) OR (? >= start_time AND ? <= end_time) OR (? < start_time AND ? > end_time)) AND ? != id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
        // Seven placeholders in SQL order: start, start, end, end, start, end, excludeId; swapping
        // any of them changes which bound each clause tests.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, start);
        _argIndex = 3;
        _statement.bindLong(_argIndex, end);
        _argIndex = 4;
        _statement.bindLong(_argIndex, end);
        _argIndex = 5;
        _statement.bindLong(_argIndex, start);
        _argIndex = 6;
        _statement.bindLong(_argIndex, end);
        _argIndex = 7;
        // excludeId lets an edited schedule skip its own row; passing an id that matches no row
        // checks against all rows.
        _statement.bindLong(_argIndex, excludeId);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp;
            } else {
                // COUNT(*) always returns one row, so this fallback only covers an empty cursor.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
