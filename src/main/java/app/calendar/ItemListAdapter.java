/*
 * Feeds ScheduledRecording rows into a RecyclerView through ListAdapter, which diffs each
 * submitted list with the given callback. Rows are inflated through data binding and filled by
 * ItemViewHolder.
 */
package app.calendar;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.recording.ScheduledRecording;

import app.ui.binding.FragmentScheduledRecordingsItemBinding;

class ItemListAdapter extends ListAdapter<ScheduledRecording, ItemViewHolder> {

    /**
     * Receives row taps through selectRecording.
     */
    private final CalendarViewModel listener;

    public ItemListAdapter(@NonNull DiffUtil.ItemCallback<ScheduledRecording> diffCallback, CalendarViewModel listener) {
        super(diffCallback);
        this.listener = listener;

    }

    public ScheduledRecording getItemAt(int position) {
        // Public wrapper over ListAdapter's protected getItem, so code outside the adapter can
        // look up the current list's item at a position.
        return getItem(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The position is passed along so the holder can pick the alternating stripe color.
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FragmentScheduledRecordingsItemBinding binding = FragmentScheduledRecordingsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Each row gets its own handler. A row tap reaches it as onItemSwiped and opens the
        // recording; deleting is the swipe's job (DeleteSwipeCallback).
        binding.setClickHandler(new ItemActionListener() {
            @Override
            public void onItemSwiped(ScheduledRecording item) {
                listener.selectRecording(item);
            }

            @Override
            public boolean canSwipe(ScheduledRecording item) {
                // Every row is swipeable.
                return true;
            }
        });
        return new ItemViewHolder(binding);
    }
}
