/*
 * Room database type whose one declared member hands out the recording DAO.
 */
package com.raldanix.voicerecorder.voicememos.database;

import androidx.room.RoomDatabase;

import app.recording.RecordingDao;

public abstract class AppDatabaseYakin extends RoomDatabase {
    public abstract RecordingDao recordingDao();
}
