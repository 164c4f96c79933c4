/*
 * Immutable record of one saved song, filled once by the constructor.
 */
package cutter;

/** A saved song as the event bus announces it. */
public class SongData {
    private final String title;
    private final String duration;
    private final String path;
    private final String id;
    private final String size;
    private final long dateAdded;
    private final int type;
    private final boolean selected;

    public SongData(String title, String duration, String path, String id, String size,
                    long dateAdded, int type, boolean selected) {
        this.title = title;
        this.duration = duration;
        this.path = path;
        this.id = id;
        this.size = size;
        this.dateAdded = dateAdded;
        this.type = type;
        this.selected = selected;
    }

    /**
     * The id is the only field readable from outside, so an event's receiver can tell songs apart
     * by it alone.
     */
    public String getId() {
        return id;
    }
}
