/*
 * Lists the languages for the first launch and tracks the choice by row position, not by code.
 * Each tap records the tapped row, rebinds the whole list so that only that row shows the selected
 * background and check, and then passes the row's language code to the listener. LanguageAdapter
 * also uses the nested holder.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldanix.voicerecorder.voicememos.R;

import java.util.List;

import listener.LanguageSelectListener;
import model.LanguageItem;

/**
 * The first-launch language list. No row is selected until the user taps one; the tapped row is
 * highlighted and its code handed to the listener.
 */
public class LanguageStartAdapter extends RecyclerView.Adapter<LanguageStartAdapter.ViewHolder> {

    private final List<LanguageItem> languages;
    private final LanguageSelectListener listener;
    private final Context context;
    /**
     * NO_POSITION (-1) matches no row index, so every row starts unselected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public LanguageStartAdapter(List<LanguageItem> languages, LanguageSelectListener listener, Context context) {
        this.languages = languages;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's. attachToRoot is
        // false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageItem item = languages.get(position);
        holder.bind(item, position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // Read when the click happens, not captured at bind time, so it names the row the
            // holder shows now.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onLanguageSelected(item.getCode());
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvLanguageName);
            check = itemView.findViewById(R.id.ivLanguageCheck);
        }

        void bind(LanguageItem item, boolean selected) {
            name.setText(item.getName());
            // Both states set both resources, so a recycled row never keeps the look of the row it
            // showed before.
            itemView.setBackgroundResource(selected ? R.drawable.bg_language_selected : R.drawable.bg_language_normal);
            check.setImageResource(selected ? R.drawable.ic_language_checked : R.drawable.ic_language_unchecked);
        }
    }
}
