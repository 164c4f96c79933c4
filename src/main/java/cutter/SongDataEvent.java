/*
 * Carries one SongData in a final field to event-bus subscribers.
 */
package cutter;

/** Posted on the event bus when a cut is saved. */
public class SongDataEvent {
    public final SongData songData;

    public SongDataEvent(SongData songData) {
        this.songData = songData;
    }
}
