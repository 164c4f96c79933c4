/*
 * Holds one scheduled recording's id, title and start and end times, orders instances by start
 * time, and writes them to and reads them from a Parcel in a fixed field order. The id is set only
 * by a constructor or by the Parcel reader, while title and times have setters.
 */
package app.recording;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ScheduledRecording implements Comparable<ScheduledRecording>, Parcelable {
    private int id;
    private String title;
    private long startTime, endTime;

    public ScheduledRecording(int id, String title, long startTime, long endTime) {
        this.id = id;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Leaves id at 0, which the DAO's insert sends as NULL so the table assigns an id.
     */
    public ScheduledRecording(String title, long startTime, long endTime) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side
     * scrambles the values.
     */
    protected ScheduledRecording(Parcel in) {
        id = in.readInt();
        title = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<ScheduledRecording> CREATOR = new Creator<ScheduledRecording>() {
        @Override
        public ScheduledRecording createFromParcel(Parcel in) {
            return new ScheduledRecording(in);
        }

        @Override
        public ScheduledRecording[] newArray(int size) {
            return new ScheduledRecording[size];
        }
    };

    @Override
    public int compareTo(@NonNull ScheduledRecording scheduledRecording) {
        // Long.compare avoids the overflow that subtracting two start times could cause; equal
        // start times compare as 0 even when titles or ids differ.
        return Long.compare(getStartTime(), scheduledRecording.getStartTime());
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitives and a string are written, with no file descriptors.
        return 0;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the Parcel constructor: id, title, startTime, endTime.
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
    }

}
