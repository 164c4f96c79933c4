/*
 * Progress can arrive from any thread through the listener, and each update is posted to the main
 * thread. There it is stored, then drawn if the view exists. onCreateView draws the stored values,
 * so updates that arrive before the view exists are not lost.
 */
package fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raldanix.voicerecorder.voicememos.R;

import app.ixralio.OnRangeChangedListener;

/** Covers the editor while a cut is saved and shows the save thread's progress (k of max). */
public class SaveProgressFragment extends Fragment {

    /** Implemented by the host activity. */
    public interface Callback {
    }

    /**
     * Bound to the main looper, so the fields and views are only touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int progress;
    /**
     * Starts at 1, so the percentage can be computed before the first update arrives without
     * dividing by zero.
     */
    private int max = 1;
    private ProgressBar progressBar;
    private TextView progressText;

    /** Callable from any thread, before or after the view exists. */
    public OnRangeChangedListener getProgressListener() {
        // Each update is posted, not applied at once, so the save thread never touches views, and
        // updates keep their order.
        return (value, total) -> handler.post(() -> {
            progress = value;
            max = total;
            showProgress();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_progress, container, false);
        progressBar = view.findViewById(R.id.save_progress_bar);
        progressText = view.findViewById(R.id.save_progress_text);
        showProgress();
        return view;
    }

    private void showProgress() {
        // progressBar stays null until onCreateView runs; the values are kept and drawn there.
        if (progressBar != null) {
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            // Integer percentage: 3 of 8 gives 300 / 8 = 37.
            progressText.setText(getString(R.string.saving_progress, progress * 100 / max));
        }
    }
}
