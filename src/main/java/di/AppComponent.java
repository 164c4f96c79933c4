/*
 * Declares one inject overload per class that takes its dependencies from the object graph. Each
 * call fills an object that was created elsewhere, such as by the system or by hand. Java picks
 * the overload by the argument's static type, so an object typed as a parent class gets the
 * parent's overload.
 */
package di;

import com.raldanix.voicerecorder.voicememos.RecordingServiceYakin;
import com.raldanix.voicerecorder.voicememos.ScheduledRecordingService;
import com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording.ScheduledRecordingModel;

import app.calendar.CalendarViewModel;
import app.files.FileViewModel;
import app.recording.RecordingRepository;

/** The app's object graph; fills the fields of the objects that cannot be built by it. */
public interface AppComponent {
    /**
     * Fills the fields of an already created service; the graph does not create it.
     */
    void inject(ScheduledRecordingService scheduledRecordingService);

    void inject(RecordingServiceYakin recordingServiceYakin);

    void inject(ScheduledRecordingModel scheduledRecordingModel);

    void inject(RecordingRepository recordingRepository);

    void inject(CalendarViewModel calendarViewModel);

    void inject(FileViewModel fileViewModel);
}
