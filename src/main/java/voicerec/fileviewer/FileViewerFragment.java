/*
 * Lists recordings in a RecyclerView and lets the user open, unfavorite, delete, rename or share
 * each one. onViewCreated builds the adapter and keeps it, the list view and the empty layout in
 * static fields, which the static refreshList and updateEmptyState read. A row's menu opens the
 * options dialog, whose delete and rename buttons open a second dialog and dismiss the first.
 * Delete and rename call the shared RecordingRepository with a ResultCallback that toasts the
 * outcome. Sharing turns ResumeAdManager's app resume off until onResume turns it back on.
 */
package voicerec.fileviewer;

import app.filelist.FileActionListener;
import app.filelist.FileListAdapter;
import app.files.FileListFragment;
import app.recording.Recording;
import app.recording.RecordingRepository;
import app.recording.ResultCallback;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nlbn.ads.util.ResumeAdManager;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ui.activities.ViewFileActivityYakinIOn;

import java.io.File;
import java.util.List;

public class FileViewerFragment extends Fragment {
    /**
     * Static and assigned in onViewCreated, so after it runs they point at that view's list,
     * adapter and empty layout; until then they are null.
     */
    public static RecyclerView recyclerView;
    public static FileListAdapter adapter;
    public static LinearLayout emptyLayout;
    List<app.recording.Recording> recordings;
    app.recording.RecordingRepository fileManager;

    /**
     * The framework recreates fragments through this constructor.
     */
    public FileViewerFragment() {
        // Loads the repository's favorite recordings, so a recreated fragment still has a list to
        // show.
        fileManager = new RecordingRepository();
        recordings = fileManager.getFavoriteRecordings();
    }

    /**
     * Uses the given list and repository as they are; onViewCreated hands both to the adapter.
     */
    public FileViewerFragment(List<app.recording.Recording> recordings, app.recording.RecordingRepository fileManager) {
        this.recordings = recordings;
        this.fileManager = fileManager;
    }


    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void cancelDeleteDialog(Dialog dialog, View v) {
        dialog.cancel();
    }

    /**
     * The row is removed and the dialog closed before the delete result arrives; onFailure reloads
     * this list, onSuccess this list and the other one.
     */
    private void deleteRecording(app.recording.Recording recording, int position, Dialog dialog, View view) {
        fileManager.delete(recording, new app.recording.ResultCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(getActivity(), getActivity().getText(R.string.toast_recording_deleted), Toast.LENGTH_SHORT).show();

                adapter.showFavorites();
                // Re-checked after reloading, since the delete may have emptied the list and the
                // empty layout must then replace the RecyclerView.
                updateEmptyState();
                FileListFragment.refreshList();
            }

            @Override
            public void onFailure() {
                Toast.makeText(getActivity(), getActivity().getText(R.string.toast_recording_deleted_error), Toast.LENGTH_SHORT).show();
                adapter.showFavorites();
            }
        });
        // position is the row index captured when the menu was opened, so it must still match the
        // adapter's order when OK is tapped.
        adapter.removeItem(position);
        dialog.cancel();
    }

    private void showDeleteDialog(int width, int height, Dialog optionDialog, app.recording.Recording recording, int position, View view) {
        final Dialog dialogDelete = new Dialog(getActivity());


        final View viewDelConfirm = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_yakin, null, false);
        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDelete.setContentView(viewDelConfirm);
        dialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Height arrives as WRAP_CONTENT from the options dialog, and width matches that
        // dialog.
        dialogDelete.getWindow().setLayout(width, height);
        dialogDelete.show();
        optionDialog.dismiss();
        // The buttons are looked up on the dialog after setContentView, since findViewById
        // searches the content set on it.
        TextView btnCancel = dialogDelete.findViewById(R.id.btnCancel);
        TextView btnOk = dialogDelete.findViewById(R.id.btnOk);

        btnCancel.setOnClickListener(v -> cancelDeleteDialog(dialogDelete, v));

        // recording and position come from the options dialog, so OK deletes the row that menu was
        // opened for.
        btnOk.setOnClickListener(v -> deleteRecording(recording, position, dialogDelete, v));
    }

    private void shareRecording(Recording recording, Dialog dialog, View view) {
        try {
            // Paired with enableAppResume in onResume, which runs when the user comes back from
            // the chooser.
            ResumeAdManager.getInstance().disableAppResume();
            // The authority is the package name plus ".provider", so a package a.b gives
            // a.b.provider. It must match a FileProvider declared for the app, or getUriForFile
            // throws and the catch below handles it.
            Uri uri = FileProvider.getUriForFile(requireActivity(),
                    requireContext().getPackageName()
                            + ".provider", new File(recording.getFilePath()));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("audio/mp4");
            getContext().startActivity(Intent.createChooser(shareIntent, getContext().getText(R.string.send_to)));
            // Dismissed only after the chooser starts; if any step above throws, the options
            // dialog stays open and the error is only printed.
            dialog.dismiss();
        } catch (Exception e) {
            System.out.println("FileViewerFragment.clickShare e = " + e);
        }
    }

    private static void cancelRenameDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    private void renameRecording(app.recording.Recording recording, EditText nameInput, Dialog dialog, View view) {
        // The new name is trimmed first, so "  memo 1 " is sent as "memo 1". The dialog closes
        // right after the request, before either callback runs.
        fileManager.rename(recording, nameInput.getText().toString().trim(), getActivity(), new app.recording.ResultCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(getActivity(), getContext().getString(R.string.toast_file_renamed), Toast.LENGTH_SHORT).show();

                adapter.showFavorites();
            }

            @Override
            public void onFailure() {
                // On failure only a toast is shown; the adapter is not reloaded.
                Toast.makeText(getActivity(), getContext().getString(R.string.toast_file_renamed_error), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.cancel();
    }

    private void showRenameDialog(app.recording.Recording recording, Dialog optionDialog, View view) {
        final Dialog dialog = new Dialog(getActivity());
        final View viewRenameDialog = LayoutInflater.
                from(getActivity()).
                inflate(R.layout.fragment_dialog_rename_yakin, null, false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewRenameDialog);

        // The rename dialog spans the full screen width, unlike the options dialog at 80%.
        int width = getResources().getDisplayMetrics().widthPixels * 1;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The height follows the content.
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);


        TextView renameCancelButton = dialog.findViewById(R.id.btnRenameRCancel);


        renameCancelButton.setOnClickListener(v -> cancelRenameDialog(dialog, v));


        EditText renameEditText = dialog.findViewById(R.id.edFileName);

        TextView renameOKButton = dialog.findViewById(R.id.btnOK);

        renameOKButton.setOnClickListener(v -> renameRecording(recording, renameEditText, dialog, v));


        dialog.show();
        optionDialog.dismiss();
    }

    private void showOptionsDialog(Recording recording, int position) {
        final Dialog dialogOption = new Dialog(getActivity());


        final View viewOption = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_option_yakin, null, false);
        dialogOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOption.setContentView(viewOption);
        dialogOption.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 80% of the screen width, truncated to an int, so a 1080 px screen gives 864 px. The same
        // width is passed on to the delete dialog.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogOption.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);


        TextView btnOptionCancel = dialogOption.findViewById(R.id.btnOptionCancel);

        btnOptionCancel.setOnClickListener(v -> dismissDialog(dialogOption, v));


        ImageView btnOptionDelete = dialogOption.findViewById(R.id.btnDelete);

        btnOptionDelete.setOnClickListener(v -> showDeleteDialog(width, WindowManager.LayoutParams.WRAP_CONTENT, dialogOption, recording, position, v));


        ImageView btnOptionShare = dialogOption.findViewById(R.id.btnShare);

        // Share works straight from this dialog, with no second dialog, and dismisses it only on
        // success.
        btnOptionShare.setOnClickListener(v -> shareRecording(recording, dialogOption, v));


        ImageView btnOptionRename = dialogOption.findViewById(R.id.btnRename);

        btnOptionRename.setOnClickListener(v -> showRenameDialog(recording, dialogOption, v));

        // this page offers no trim: its row (the shared layout's first) is hidden
        ((View) dialogOption.findViewById(R.id.btnTrim).getParent()).setVisibility(View.GONE);

        dialogOption.show();

    }

    /**
     * Any exception is swallowed, including the NullPointerException thrown while no view has been
     * created and adapter is null, so an early call does nothing.
     */
    public static void refreshList() {
        try {
            adapter.showFavorites();
            updateEmptyState();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the RecyclerView when the adapter has at least one item, otherwise the empty layout.
     * With no created view the static fields are null and this throws.
     */
    public static void updateEmptyState() {

        if (adapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; the views are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_file_fov_yakin, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables what shareRecording disabled, and runs on every resume, not only after
        // sharing.
        ResumeAdManager.getInstance().enableAppResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rcvFav);
        emptyLayout = view.findViewById(R.id.sample_layout);

        adapter = new FileListAdapter(recordings, getContext(), new FileActionListener() {
            @Override
            public void onFavoriteClicked(int position, int recordingId, int flag) {
                // Unfavoriting removes the row at once and passes 0 with the recording id to
                // updateFavorite. It then refreshes the empty state and FileListFragment's list.
                adapter.removeItem(position);
                fileManager.updateFavorite(0, recordingId);
                updateEmptyState();
                FileListFragment.refreshList();
            }

            @Override
            public void onItemClicked(app.recording.Recording recording) {
                try {
                    Intent intent = ViewFileActivityYakinIOn.createIntent(requireActivity(), recording);
                    startActivity(intent);
                } catch (Exception e) {
                    // If building or starting the viewer intent fails, the error is logged and the
                    // click has no other effect.
                    Log.e("xx", "CLASS_NAME: error in playing the recording" + e);
                }
            }

            @Override
            public void onMenuClicked(Recording recording, int position) {
                showOptionsDialog(recording, position);
            }
        }, fileManager);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Runs once now, so a list that starts empty shows the empty layout straight away.
        updateEmptyState();
    }
}
