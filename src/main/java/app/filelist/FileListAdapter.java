/*
 * Binds a list of recordings to RecyclerView rows that show the name, formatted length, date and a
 * favorite icon, and forwards row, menu and favorite taps to a FileActionListener. The list can be
 * swapped for the repository's full set or its favorite set. The host flips a favorite flag
 * locally through setFavorite after handling the tap. Positions passed to the listener are read
 * from the holder at click time, so they stay correct after other rows have moved.
 */
package app.filelist;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldanix.voicerecorder.voicememos.R;

import app.ads.FormatUtils;

import app.recording.Recording;
import app.recording.RecordingRepository;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    List<Recording> files;
    Context context;
    FileActionListener listener;
    RecordingRepository repository;
    public FileListAdapter(List<Recording> files, Context context, FileActionListener listener,RecordingRepository repository){
        this.files = files;
        this.context = context;
        this.listener = listener;
        this.repository = repository;

    }


    /**
     * Inverts the stored flag rather than storing isFav, so callers pass the value the row had
     * before the tap. A previous value of 0 becomes 1, and any other value becomes 0.
     */
    public void setFavorite(int itemPosition, int isFav){
        files.get(itemPosition).setFavorite(isFav==0? 1 :0);
        this.notifyItemChanged(itemPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if(files!=null){
            return files.size();
        }
        return 0;
    }

    public void showAllFiles(){
        if(files!=null){
            // Empties the current list object in place before pointing the field at the
            // repository's list, so anyone else holding the old list sees it empty. Nothing
            // happens while the field is null; showFavorites below follows the same steps.
            files.clear();
            files = repository.getAllRecordings();
            notifyDataSetChanged();
        }

    }
    public void showFavorites(){
        if(files!=null){
            files.clear();
            files = repository.getFavoriteRecordings();
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final FileViewHolder holder, int position) {
        final Recording recording = files.get(position);
        holder.nameText.setText(recording.getName());
        holder.lengthText.setText(FormatUtils.formatDuration(recording.getLength()));
        holder.dateText.setText(FormatUtils.formatDate(recording.getDateAdded()));
        // Only 0 shows the unchecked icon; any other value counts as favorite.
        if (recording.getFavorite() == 0)
            holder.favIcon.setImageResource(R.drawable.ic_fav_notcheck);
        else
            holder.favIcon.setImageResource(R.drawable.ic_fav_check);
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the flag as it is at the tap, before setFavorite inverts it.
                listener.onFavoriteClicked(holder.getAdapterPosition(),recording.getId(),recording.getFavorite());
                Log.e("xxxx", holder.getAdapterPosition()+"");
            }
        });
        holder.itemView.setOnClickListener(view -> onItemClicked(recording, view));
        holder.menuLayout.setOnClickListener(view -> onMenuClicked(recording, holder, view));

    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_file_yakin, parent, false);
        return new FileViewHolder(itemView);
    }

    private void onItemClicked(Recording recording, View view) {
        listener.onItemClicked(recording);
    }
    private void onMenuClicked(Recording recording, FileViewHolder holder, View view) {
        listener.onMenuClicked(recording, holder.getAdapterPosition());
    }
    /**
     * Any exception from the removal, such as a position outside the list, empties the whole list
     * and refreshes it instead.
     */
    public void removeItem(int position) {
        try {
            files.remove(position);
            notifyItemRangeRemoved(position, files.size());
            notifyDataSetChanged();
        }catch (Exception e){
            files.clear();
            notifyDataSetChanged();
        }
    }

    //ViewHolder
    public class FileViewHolder extends RecyclerView.ViewHolder {

        private ImageView favIcon;
        private TextView nameText;
        private TextView lengthText;
        private TextView dateText;
        private RelativeLayout menuLayout;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            favIcon = itemView.findViewById(R.id.imgFav);
            nameText = itemView.findViewById(R.id.tvFileName);
            lengthText = itemView.findViewById(R.id.tvFileLength);
            dateText = itemView.findViewById(R.id.tvDateAdded);
            menuLayout = itemView.findViewById(R.id.rlMenu);
        }
    }
}
