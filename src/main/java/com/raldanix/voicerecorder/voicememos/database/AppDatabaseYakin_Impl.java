/*
 * Concrete Room database for two tables, saved_recordings and scheduled_recordings.
 * createOpenHelper wraps a RoomOpenHelper delegate, which creates, drops, opens and validates the
 * schema at version 2, and passes it to the configured SQLite open helper factory. The
 * invalidation tracker watches both tables. clearAllTables empties them in one transaction.
 * recordingDao lazily builds a single DAO bound to this database and shares it across threads.
 */
package com.raldanix.voicerecorder.voicememos.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.recording.RecordingDao;
import app.recording.RecordingDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabaseYakin_Impl extends AppDatabaseYakin {
  /**
   * volatile so the unlocked first check in recordingDao only ever sees a fully constructed DAO
   * published by another thread.
   */
  private volatile RecordingDao _recordingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's argument is the schema version. The two hash strings after the delegate are
    // what RoomOpenHelper checks against the identity hash stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and id is AUTOINCREMENT, so removed ids are not reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `saved_recordings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recording_name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `length` INTEGER NOT NULL, `time_added` INTEGER NOT NULL, `fav` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scheduled_recordings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL)");
        // These CREATE INDEX statements lack IF NOT EXISTS, so they only succeed when the indexes
        // are absent, as on a fresh database or after dropAllTables.
        _db.execSQL("CREATE  INDEX `index_scheduled_recordings_start_time` ON `scheduled_recordings` (`start_time`)");
        _db.execSQL("CREATE  INDEX `index_scheduled_recordings_start_time_end_time` ON `scheduled_recordings` (`start_time`, `end_time`)");
        // Row 42 of room_master_table holds the identity hash. INSERT OR REPLACE lets this run
        // again after a drop without a duplicate-key error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5512730b5895202d93a536b10ddc10b4\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped. room_master_table stays, and its row is
        // overwritten when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `saved_recordings`");
        _db.execSQL("DROP TABLE IF EXISTS `scheduled_recordings`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks are notified in list order. The null check covers a database built
        // without any.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker and the callbacks run, since both
        // may use this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Compares the schema found on disk with the one the entities expect.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column holds the name, declared type, not-null flag and primary key position: 1 for
        // id, 0 for columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsSaved = new HashMap<String, TableInfo.Column>(6);
        _columnsSaved.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSaved.put("recording_name", new TableInfo.Column("recording_name", "TEXT", true, 0));
        _columnsSaved.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0));
        _columnsSaved.put("length", new TableInfo.Column("length", "INTEGER", true, 0));
        _columnsSaved.put("time_added", new TableInfo.Column("time_added", "INTEGER", true, 0));
        _columnsSaved.put("fav", new TableInfo.Column("fav", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaved = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaved = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaved = new TableInfo("saved_recordings", _columnsSaved, _foreignKeysSaved, _indicesSaved);
        // TableInfo.read loads the real schema of the table from the open database. Any difference
        // in columns, foreign keys or indices throws with both descriptions in the message.
        final TableInfo _existingSaved = TableInfo.read(_db, "saved_recordings");
        if (!_infoSaved.equals(_existingSaved)) {
          throw new IllegalStateException("Migration didn't properly handle saved_recordings(com.raldanix.voicerecorder.voicememos.database.Recording).\n"
                  + " Expected:\n" + _infoSaved + "\n"
                  + " Found:\n" + _existingSaved);
        }
        final HashMap<String, TableInfo.Column> _columnsScheduled = new HashMap<String, TableInfo.Column>(4);
        _columnsScheduled.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // title is the one nullable column here, matching the TEXT column without NOT NULL in
        // createAllTables.
        _columnsScheduled.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsScheduled.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
        _columnsScheduled.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduled = new HashSet<TableInfo.ForeignKey>(0);
        // Index names and column order must match those created in createAllTables exactly, or
        // validation fails.
        final HashSet<TableInfo.Index> _indicesScheduled = new HashSet<TableInfo.Index>(2);
        _indicesScheduled.add(new TableInfo.Index("index_scheduled_recordings_start_time", false, Arrays.asList("start_time")));
        _indicesScheduled.add(new TableInfo.Index("index_scheduled_recordings_start_time_end_time", false, Arrays.asList("start_time", "end_time")));
        final TableInfo _infoScheduled = new TableInfo("scheduled_recordings", _columnsScheduled, _foreignKeysScheduled, _indicesScheduled);
        final TableInfo _existingScheduled = TableInfo.read(_db, "scheduled_recordings");
        if (!_infoScheduled.equals(_existingScheduled)) {
          throw new IllegalStateException("Migration didn't properly handle scheduled_recordings(com.raldanix.voicerecorder.voicememos.database.ScheduledRecording).\n"
                  + " Expected:\n" + _infoScheduled + "\n"
                  + " Found:\n" + _existingScheduled);
        }
      }
    }, "5512730b5895202d93a536b10ddc10b4", "b58772f28f542a588d309cf058678575");
    // The config's context and name pick the database file. The open callback then drives
    // creation, opening and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only changes to the tables named here reach invalidation observers, so a new table must also
    // be listed here.
    return new InvalidationTracker(this, "saved_recordings","scheduled_recordings");
  }

  @Override
  public void clearAllTables() {
    // Rejects a call on the main thread unless the database configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction. If either throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back both. AUTOINCREMENT counters are not reset by DELETE.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `saved_recordings`");
      _db.execSQL("DELETE FROM `scheduled_recordings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public RecordingDao recordingDao() {
    // Double-checked locking: the unlocked read is the fast path. The re-check under the lock
    // means two racing threads still create only one RecordingDaoImpl.
    if (_recordingDao != null) {
      return _recordingDao;
    } else {
      synchronized(this) {
        if(_recordingDao == null) {
          _recordingDao = new RecordingDaoImpl(this);
        }
        return _recordingDao;
      }
    }
  }
}
