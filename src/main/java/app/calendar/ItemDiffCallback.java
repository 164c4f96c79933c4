package app.calendar;

import java.util.Objects;

import androidx.recyclerview.widget.DiffUtil;

import app.recording.ScheduledRecording;

class ItemDiffCallback extends DiffUtil.ItemCallback<ScheduledRecording> {

    @Override
    public boolean areContentsTheSame(ScheduledRecording oldItem, ScheduledRecording newItem) {
        // The row shows the title and both times, so a change to any of them rebinds it.
        return oldItem.getStartTime() == newItem.getStartTime() &&
                oldItem.getEndTime() == newItem.getEndTime() &&
                Objects.equals(oldItem.getTitle(), newItem.getTitle());
    }

    @Override
    public boolean areItemsTheSame(ScheduledRecording oldItem, ScheduledRecording newItem) {
        return oldItem.getId() == newItem.getId();
    }
}
