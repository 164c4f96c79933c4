/*
 * A parcelable value holding one saved recording: id, name, file path, length, time added and
 * favourite flag. Several getters return the same field under different names, so a setter change
 * shows through all of them. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package app.recording;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved recording, one row of saved_recordings. Length and time added are in milliseconds; fav is
 * 1 for a favourite, else 0.
 */
public class Recording implements Parcelable {
    private int id;
    private String name, filePath;
    private long length, timeAdded;
    private int fav;

    public Recording(int id, String name, String filePath, long length, long timeAdded, int fav) {
        this.id = id;
        this.name = name;
        this.filePath = filePath;
        this.length = length;
        this.timeAdded = timeAdded;
        this.fav = fav;
    }

    /**
     * Leaves id at 0. The DAO insert turns 0 into NULL, so the database assigns the id.
     */
    public Recording(String name, String filePath, long length, long timeAdded, int fav) {
        this(0, name, filePath, length, timeAdded, fav);
    }

    protected Recording(Parcel in) {
        // Reads in writeToParcel's order: id, name, path, length, time added, fav. Reordering
        // either side corrupts every later field.
        this(in.readInt(), in.readString(), in.readString(), in.readLong(), in.readLong(), in.readInt());
    }

    /**
     * Parcelable needs this static field named CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<Recording> CREATOR = new Creator<Recording>() {
        @Override
        public Recording createFromParcel(Parcel in) {
            return new Recording(in);
        }

        @Override
        public Recording[] newArray(int size) {
            return new Recording[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Same field as getName.
     */
    public String getRecordingName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Same field as getFilePath.
     */
    public String getPath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getLength() {
        return length;
    }

    /**
     * Same field as getLength.
     */
    public long getDuration() {
        return length;
    }

    public long getTimeAdded() {
        return timeAdded;
    }

    /**
     * Same field as getTimeAdded, as is getDate.
     */
    public long getDateAdded() {
        return timeAdded;
    }

    public long getDate() {
        return timeAdded;
    }

    public int getFav() {
        return fav;
    }

    /**
     * Same field as getFav; setFavorite writes it.
     */
    public int getFavorite() {
        return fav;
    }

    public void setFavorite(int fav) {
        this.fav = fav;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(filePath);
        parcel.writeLong(length);
        parcel.writeLong(timeAdded);
        parcel.writeInt(fav);
    }
}
