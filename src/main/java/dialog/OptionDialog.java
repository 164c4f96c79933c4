/*
 * The menu is built from a view binding in onCreateView. Every button closes the dialog, and
 * rename and delete then report the choice, so the callback sees a choice and also a dismissal for
 * the same tap. Cancel reports only the dismissal.
 */
package dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.DialogOptionViewFileBinding;

/**
 * The viewer's options: rename, delete or cancel, each reported to the callback after the dialog
 * closes.
 */
public class OptionDialog extends DialogFragment {
    /**
     * It is passed through the constructor, not the arguments bundle, and it is the only link to
     * the screen that opened the menu.
     */
    private final OptionCallback callback;

    public OptionDialog(OptionCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment attaches the returned root itself.
        DialogOptionViewFileBinding binding = DialogOptionViewFileBinding.inflate(inflater, container, false);
        binding.btnRename.setOnClickListener(v -> {
            // Closing the dialog here also sets off onDismiss, so the callback gets
            // onOptionDismissed for this choice too and must not treat it as a cancel.
            dismiss();
            callback.onRenameSelected();
        });
        binding.btnDelete.setOnClickListener(v -> {
            dismiss();
            callback.onDeleteSelected();
        });
        // Cancel only closes the dialog; the callback learns of it only through onOptionDismissed.
        binding.btnOptionCancel.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every close: rename, delete, cancel, or a back press or outside tap.
        callback.onOptionDismissed();
    }
}
