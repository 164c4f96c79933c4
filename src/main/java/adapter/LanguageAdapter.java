/*
 * Shows one row per language and highlights the row whose code equals the stored selection, which
 * the host sets through setSelectedLanguage. A tap stores the tapped code, redraws every row and
 * then reports the code to the listener. Rows reuse LanguageStartAdapter's holder, so both
 * language lists bind names, backgrounds and checks the same way.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldanix.voicerecorder.voicememos.R;

import java.util.List;

import listener.LanguageSelectListener;
import model.LanguageItem;

/** The in-app language list: the saved language is highlighted; a tap selects a row and tells the listener. */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageStartAdapter.ViewHolder> {

    private final List<LanguageItem> languages;
    private final LanguageSelectListener listener;
    /**
     * Null until set. A null selection highlights no row, because onBindViewHolder compares with
     * code.equals(selectedLanguage).
     */
    private String selectedLanguage;

    public LanguageAdapter(List<LanguageItem> languages, LanguageSelectListener listener) {
        this.languages = languages;
        this.listener = listener;
    }

    public void setSelectedLanguage(String code) {
        selectedLanguage = code;
        // Every row is rebound, so the previous highlight is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LanguageStartAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new LanguageStartAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageStartAdapter.ViewHolder holder, int position) {
        LanguageItem item = languages.get(position);
        holder.bind(item, item.getCode().equals(selectedLanguage));
        holder.itemView.setOnClickListener(v -> {
            setSelectedLanguage(item.getCode());
            listener.onLanguageSelected(item.getCode());
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
