/*
 * Two click callbacks: one for the date fields and one for the time fields.
 */
package app.handler;

import android.view.View;

/**
 * Clicks on the date and time fields of the scheduled recording screen. The view passed is the
 * clicked field, so its id tells start from end.
 */
public interface ScheduledRecordingClickHandler {
    void onDateClick(View view);

    void onTimeClick(View view);
}
