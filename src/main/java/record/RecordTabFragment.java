/*
 * The record tab's view is bound to a RecordViewModel scoped to the activity, so recording state
 * outlives the tab's view. Clicks call the view model. Its observable started flag drives the
 * level view, its amplitude stream feeds that view, and each saved recording opens
 * RecordOptionsDialog with this fragment as the RecordHandle. The flag callback is added in
 * onViewCreated and removed in onDestroyView, paired with each view's life.
 */
package record;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.raldanix.voicerecorder.voicememos.R;

import app.recording.Recording;
import app.ui.binding.DialogSkipRecordBinding;
import app.ui.binding.FragmentRecordBinding;
import kb.RecordHandle;
import kb.RecordOptionsDialog;
import recorder.RecordViewModel;

/**
 * The record tab: the record button starts, pauses and resumes; save stops and keeps the
 * recording, cancel drops it after a confirmation.
 */
public class RecordTabFragment extends Fragment implements RecordHandle {

    private FragmentRecordBinding binding;
    private RecordViewModel viewModel;

    /**
     * The level view follows whether a recording exists (started, or found running on connect).
     */
    private final Observable.OnPropertyChangedCallback startedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // The level view starts from the elapsed value divided by 1000 with integer division,
            // so 65400 gives 65.
            if (viewModel.recordingStarted.get()) {
                binding.audioLevelView.startRecording(viewModel.elapsedTime.get() / 1000);
            } else {
                binding.audioLevelView.stopRecording();
            }
        }
    };

    public static RecordTabFragment newInstance(int position) {
        RecordTabFragment fragment = new RecordTabFragment();
        Bundle args = new Bundle();
        // Stored in the arguments under the key "position", so it survives the fragment being
        // recreated.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentRecordBinding.inflate(inflater, container, false);
        // Scoped to the activity, so other fragments of the same activity get this same view
        // model.
        viewModel = new ViewModelProvider(requireActivity()).get(RecordViewModel.class);
        binding.setViewModel(viewModel);
        // The view's lifecycle stops the binding's updates when the view goes, even though the
        // fragment remains.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        binding.imgRecord.setOnClickListener(v -> {
            // One button both starts recording and toggles pause once it has started.
            if (viewModel.recordingStarted.get()) {
                viewModel.pauseOrResume();
            } else {
                viewModel.startRecording();
            }
        });
        binding.btnPause.setOnClickListener(v -> viewModel.pauseOrResume());
        // The options dialog is not opened here; the getSavedRecording observer opens it.
        binding.ibtnSaveRecord.setOnClickListener(v -> viewModel.stopRecording());
        binding.ibtnCancelRecord.setOnClickListener(v -> {
            // Cancel is ignored when nothing is recording.
            if (viewModel.recordingStarted.get()) {
                showSkipDialog();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added for each new view and removed in onDestroyView, so the flag does not call into a
        // destroyed view.
        viewModel.recordingStarted.addOnPropertyChangedCallback(startedCallback);
        // The callback fires only on later changes, so the current state is replayed here;
        // otherwise a recording already running when the view is rebuilt would show no level view.
        if (viewModel.recordingStarted.get()) {
            startedCallback.onPropertyChanged(viewModel.recordingStarted, 0);
        }
        // Tied to the view's lifecycle, so the observer goes away with the view.
        viewModel.getAmplitude().observe(getViewLifecycleOwner(), amplitude -> binding.audioLevelView.addAmplitude(amplitude));
        // Each recording that arrives opens a new dialog, and passing this fragment as the
        // RecordHandle routes the kept recording to save.
        viewModel.getSavedRecording().observe(getViewLifecycleOwner(), recording ->
                new RecordOptionsDialog(requireContext(), this, recording)
                        .show(getChildFragmentManager(), "RecordOptionsDialog"));
    }

    private void showSkipDialog() {
        // A new plain dialog is built on each cancel tap.
        final Dialog dialog = new Dialog(requireContext());
        // No parent is given, since the dialog takes the root as its content.
        final DialogSkipRecordBinding dialogBinding = DialogSkipRecordBinding.inflate(getLayoutInflater(), null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialogBinding.cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialogBinding.okButton.setOnClickListener(v -> {
            // The dialog closes before the recording is dropped.
            dialog.dismiss();
            viewModel.skipRecording();
        });
        dialog.show();
    }

    @Override
    public void save(@NonNull Recording recording) {
        // Only confirms with a toast; the recording itself is not handled here.
        Toast.makeText(requireContext(), getString(R.string.toast_recording_saved), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // The view model outlives the view, so the callback must come off here or it would keep
        // the old fragment reachable.
        viewModel.recordingStarted.removeOnPropertyChangedCallback(startedCallback);
        super.onDestroyView();
    }
}
