/*
 * One callback; RecordTabFragment implements it by confirming the save with a toast.
 */
package kb

import app.recording.Recording

/** Given the recording the user chose to keep in RecordOptionsDialog. */
interface RecordHandle {
    fun save(recording: Recording)
}
