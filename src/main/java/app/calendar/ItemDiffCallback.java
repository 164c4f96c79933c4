package app.calendar;

import androidx.recyclerview.widget.DiffUtil;

import app.recording.ScheduledRecording;

class ItemDiffCallback extends DiffUtil.ItemCallback<ScheduledRecording> {

    @Override
    public boolean areContentsTheSame(ScheduledRecording oldItem, ScheduledRecording newItem) {
        // Only start and end times are compared; other field changes do not rebind a row.
        return oldItem.getStartTime() == newItem.getStartTime() &&
                oldItem.getEndTime() == newItem.getEndTime();
    }

    @Override
    public boolean areItemsTheSame(ScheduledRecording oldItem, ScheduledRecording newItem) {
        return oldItem.getId() == newItem.getId();
    }
}
