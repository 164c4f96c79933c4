/*
 * Binds one ScheduledRecording into a data-bound row and colors its stripe by position.
 */
package app.calendar;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldanix.voicerecorder.voicememos.R;

import app.recording.ScheduledRecording;

import app.ui.binding.FragmentScheduledRecordingsItemBinding;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private final FragmentScheduledRecordingsItemBinding binding;
    private final TextView colorView;

    private final int evenColor = Color.argb(255, 186, 104, 200);
    private final int oddColor = Color.argb(255, 105, 240, 174);

    public ItemViewHolder(FragmentScheduledRecordingsItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        // Looked up once here so each bind can recolor the view without searching for it again.
        colorView = binding.getRoot().findViewById(R.id.tvColor);
    }

    public void bind(ScheduledRecording item, int position) {
        binding.setItem(item);
        // Applies the pending binding immediately rather than on the next frame, so a recycled row
        // does not briefly show its previous item.
        binding.executePendingBindings();
        // Positions 0, 2, 4 get evenColor and positions 1, 3, 5 get oddColor.
        if(position % 2 == 0) {
            colorView.setBackgroundColor(evenColor);
        } else {
            colorView.setBackgroundColor(oddColor);
        }
    }
}
