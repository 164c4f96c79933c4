/*
 * Row callbacks: whether an item may swipe, and its swipe action.
 */
package app.calendar;

import app.recording.ScheduledRecording;

public interface ItemActionListener {
    boolean canSwipe(ScheduledRecording item);
    void onItemSwiped(ScheduledRecording item);
}
