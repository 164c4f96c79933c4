/*
 * Lists saved recordings in a RecyclerView and handles the actions on each row. Tapping a row
 * opens a player, and the favorite toggle writes to the repository. The menu opens an options
 * dialog that leads to trim, share, rename or a delete confirmation. The list, adapter and views
 * are static, so other screens can call refreshList and updateEmptyState, but only after
 * onViewCreated has created them. onViewCreated builds the adapter over the static recordings
 * list, and onResume reloads it each time the fragment returns; repository results come back
 * through ResultCallback handlers that show a toast and usually reload the list.
 */
package app.files;

import app.filelist.FileActionListener;
import app.filelist.FileListAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.raldanix.voicerecorder.voicememos.ui.activities.CutAudioYakin;
import com.raldanix.voicerecorder.voicememos.ui.activities.ViewFileActivityYakinIOn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdFlags;
import app.recording.Recording;
import app.recording.RecordingRepository;
import app.recording.ResultCallback;
import voicerec.fileviewer.FileViewerFragment;

public class FileListFragment extends Fragment {
    /**
     * Repository for delete, rename and favorite updates; it is also handed to the adapter, so
     * both work through one instance.
     */
    RecordingRepository controller;

    /**
     * The framework recreates fragments through this constructor: a new repository, and an empty
     * list that onResume fills.
     */
    public FileListFragment() {
        this(new ArrayList<>(), new RecordingRepository());
    }

    // Instances
    public static List<Recording> recordings;
    public static RecyclerView recyclerView;
    public static FileListAdapter adapter;
    public static LinearLayout emptyLayout;
    /**
     * Set just before the in-app viewer activity starts; nothing in this class clears it.
     */
    public static boolean viewerOpened;

    /**
     * Dismiss closes the dialog without firing any OnCancelListener, unlike the cancel used by the
     * helpers below.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void cancelDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * The row is removed from the adapter and the dialog is cancelled as soon as the delete is
     * requested, without waiting for the callback. Either result then reloads the whole list.
     */
    private void deleteRecording(Recording recording, int position, Dialog deleteOptionsDialog, View v) {
        // The handlers use getActivity() and the static adapter, so they assume the fragment is
        // still attached and its view exists when the result arrives.
        controller.delete(recording, new ResultCallback() {
            @Override
            public void onFailure() {
                Toast.makeText(getActivity(), getActivity().getText(R.string.toast_recording_deleted_error), Toast.LENGTH_SHORT).show();
                adapter.showAllFiles();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(
                        getActivity(),
                        getActivity().getText(R.string.toast_recording_deleted),
                        Toast.LENGTH_SHORT
                ).show();
                adapter.showAllFiles();

                // Success also updates the empty placeholder, since the deleted row may have been
                // the last one, and asks FileViewerFragment to refresh its own list.
                updateEmptyState();

                FileViewerFragment.refreshList();
            }
        });
        // Remove item from UI
        adapter.removeItem(position);
        deleteOptionsDialog.cancel();
    }

    private void showDeleteConfirm(int width, int height, Dialog options, Recording recording, int position, View v) {
        // Takes the width computed for the options dialog, and is shown before the options dialog
        // is dismissed, so one of the two stays on screen.
        Dialog deleteConfirmDialog = new Dialog(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_delete_yakin, null, false);
        deleteConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteConfirmDialog.setContentView(view);

        deleteConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteConfirmDialog.getWindow().setLayout(width, height);
        deleteConfirmDialog.show();
        options.dismiss();

        TextView cancel = deleteConfirmDialog.findViewById(R.id.btnCancel);
        TextView ok = deleteConfirmDialog.findViewById(R.id.btnOk);

        // ok? -> delete

        cancel.setOnClickListener(v12 -> cancelDialog(deleteConfirmDialog, v12));
        // Only the OK button reaches deleteRecording; Cancel just closes this dialog, and the
        // options dialog is already gone by then.
        ok.setOnClickListener(v1 -> deleteRecording(recording, position, deleteConfirmDialog, v1));
    }

    private void shareRecording(Recording recording, Dialog options, View v) {
        try {

            // Both ad switches are set before leaving for the chooser, and this method does not
            // reset either of them.
            AdFlags.suppressAd = true;
            ResumeAdManager.getInstance().disableAppResume();

            Uri uri;
            File file = new File(recording.getPath());
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app. getUriForFile throws IllegalArgumentException when the file is
            // outside that provider's configured paths, and the catch below absorbs it.
            uri = FileProvider.getUriForFile(requireActivity(), requireContext().getPackageName() + ".provider",
                    file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("audio/mp4");
            getContext().startActivity(Intent.createChooser(shareIntent, getContext().getText(R.string.send_to)));
            // Reached only if the chooser starts; on any exception the options dialog stays open
            // and the error is only printed.
            options.dismiss();
        } catch (Exception e) {
            System.out.println("FileViewerFragment.clickShare e = " + e);
            e.printStackTrace();
        }
    }

    private static void closeDialog(Dialog dialogRename, View v) {
        dialogRename.cancel();
    }

    private void renameRecording(Recording recording, EditText editText, Dialog dialog, View v) {
        // The new name is trimmed before it is passed on, e.g. "  memo 1 " becomes "memo 1"; blank
        // input arrives as an empty string and is left to the repository.
        controller.rename(recording, editText.getText().toString().trim(), getActivity(), new ResultCallback() {
            @Override
            public void onFailure() {
                Toast.makeText(
                        getActivity(),
                        getContext().getString(R.string.toast_file_renamed_error),
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(
                        getActivity(),
                        getContext().getString(R.string.toast_file_renamed),
                        Toast.LENGTH_SHORT)
                        .show();
                // Only success reloads the adapter; a failure leaves the list as it was and shows
                // a toast.
                adapter.showAllFiles();
            }
        });
        // The rename dialog closes right after the request, without waiting for the callback.
        dialog.cancel();
    }

    private void showRenameDialog(Recording recording, Dialog options, View v) {
        Dialog dialogRename = new Dialog(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_dialog_rename_yakin, null, false);
        dialogRename.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRename.setContentView(view);

        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Factor 1 makes the dialog as wide as the screen, e.g. 1080 px stays 1080.
        int width = (int) (1 * screenWidth);

        dialogRename.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogRename.getWindow().setLayout(
                width,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        TextView cancel_rename = dialogRename.findViewById(R.id.btnRenameRCancel);

        cancel_rename.setOnClickListener(v12 -> closeDialog(dialogRename, v12));

        EditText editText = dialogRename.findViewById(R.id.edFileName);
        TextView rename = dialogRename.findViewById(R.id.btnOK);
        rename.setOnClickListener(v1 -> renameRecording(recording, editText, dialogRename, v1));
        // The rename dialog is shown before the options dialog is dismissed, the same order the
        // delete confirmation uses.
        dialogRename.show();
        options.dismiss();
    }

    private void showOptionsDialog(Recording recording, int position) {
        Dialog options = new Dialog(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_dialog_option_yakin, null, false);
        options.requestWindowFeature(Window.FEATURE_NO_TITLE);
        options.setContentView(view);

        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The cast truncates, e.g. 0.8 × 1081 px = 864.8 becomes 864; the delete confirmation
        // reuses this width.
        int width = (int) (0.8 * screenWidth);

        options.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        options.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView cancel = options.findViewById(R.id.btnOptionCancel);

        cancel.setOnClickListener(v -> dismissDialog(options, v));


        ImageView trim = options.findViewById(R.id.btnTrim);
        trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trim closes the options and passes the file path to the cut screen under the
                // extra key "cut"; onResume reloads the list when the user returns.
                options.dismiss();
                Intent in = new Intent(getContext(), CutAudioYakin.class);
                in.putExtra("cut", recording.getPath());
                startActivity(in);
            }
        });

        // Handle delete
        ImageView delete = options.findViewById(R.id.btnDelete);
        delete.setOnClickListener(v -> showDeleteConfirm(width, WindowManager.LayoutParams.WRAP_CONTENT, options, recording, position, v));

        // Handle share
        ImageView share = options.findViewById(R.id.btnShare);
        share.setOnClickListener(v -> shareRecording(recording, options, v));

        //Handle rename
        ImageView rename = options.findViewById(R.id.btnRename);
        rename.setOnClickListener(v -> showRenameDialog(recording, options, v));

        options.show();
    }

    /**
     * Static entry point for other screens; it reads the static adapter and views, so it throws
     * NullPointerException if called before any onViewCreated.
     */
    public static void refreshList() {
        adapter.showAllFiles();
        updateEmptyState();
    }

    public static void updateEmptyState() {
        // The item count decides which view shows: any rows make the list visible and hide the
        // placeholder, and zero rows do the reverse.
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
        return inflater.inflate(R.layout.fragment_file_all_yakin, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that deletions, renames or trims made in other activities
        // appear. The lifecycle runs onViewCreated before onResume, so the adapter is already
        // built here.
        adapter.showAllFiles();
        updateEmptyState();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Instantiate attributes
        recyclerView = view.findViewById(R.id.rcvFav);
        emptyLayout = view.findViewById(R.id.sample_layout);

        // Gets the static recordings list and the same repository; rows report taps, favorite
        // toggles and menu taps back through this listener.
        adapter = new FileListAdapter(recordings, getContext(), new FileActionListener() {
            @Override
            public void onFavoriteClicked(int position, int id, int favorite) {
                adapter.setFavorite(position, favorite);
                // The stored value is the flip of the incoming flag: 0 is written as 1, and any
                // other value is written as 0.
                controller.updateFavorite(favorite == 0 ? 1 : 0, id);
                FileViewerFragment.refreshList();
            }

            @Override
            public void onItemClicked(Recording recording) {
                // Any exception, including one from FileProvider or from starting an activity with
                // no handler, is logged and swallowed, so a failed open shows the user nothing.
                try {
                    SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE);
                    // The first open goes to an external player, later ones to the in-app viewer
                    if (!sharedPreferences.getBoolean("checkOpen", false)) {
                        openAudioFile(recording.getPath());
                        // The flag is written only after openAudioFile returns, so if the first
                        // open throws, the next tap still goes to the external player.
                        sharedPreferences.edit().putBoolean("checkOpen", true).apply();
                    } else {
                        Intent intent = ViewFileActivityYakinIOn.createIntent(requireActivity(), recording);
                        viewerOpened = true;
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("xx", "CLASS_NAME: error in playing the recording" + e.toString());
                }
            }

            @Override
            public void onMenuClicked(Recording recording, int position) {
                showOptionsDialog(recording, position);
            }
        },controller);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        updateEmptyState();
    }

    public void openAudioFile(String filePath) {
        File audioFile = new File(filePath);
        // Follows the same provider authority rule as sharing, but here the package name comes
        // from the application context.
        Uri audioUri = FileProvider.getUriForFile(requireContext(), requireContext().getApplicationContext().getPackageName() + ".provider", audioFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(audioUri, "audio/x-wav");
        // The read grant lets the receiving player open the content URI without having access to
        // the file itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Not wrapped in try, so an ActivityNotFoundException when no app handles the type goes to
        // the caller; onItemClicked catches it.
        requireContext().startActivity(intent);

    }

    /**
     * The repository is kept per instance, but the list goes into the static field that all
     * instances share.
     */
    public FileListFragment(List<Recording> recordings, RecordingRepository controller) {
        FileListFragment.recordings = recordings;
        this.controller = controller;
    }
}
