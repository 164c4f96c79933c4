/*
 * Shows a full-width, untitled rename dialog with a text field. OK rejects a blank name with a
 * toast. Otherwise it puts the trimmed name into the caller's Message as obj, sends it to that
 * Message's target handler and dismisses. Cancel only dismisses and shows
 * CutAudioYakin.adsContainer again.
 */
package app.ixralio;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ui.activities.CutAudioYakin;

import app.ads.LocaleHelper;

public class RenameDialog extends Dialog {

    Context context;
    private EditText fileNameInput;
    private Message resultMessage;
    private String initialName;

    public RenameDialog(Context context, Resources resource, String initialName, Message resultMessage) {
        super(context);
        this.context = context;
        // Window features must be requested before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_dialog_rename_yakin);
        // The width and the transparent background are set before the dialog is shown, so it spans
        // the screen width with no default frame behind it.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.fileNameInput = this.findViewById(R.id.edFileName);
        this.initialName = initialName;
        findViewById(R.id.btnOK).setOnClickListener(okListener);
        findViewById(R.id.btnRenameRCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // CutAudioYakin.adsContainer must already be set when Cancel is tapped.
                CutAudioYakin.adsContainer.setVisibility(View.VISIBLE);
            }
        });
        this.resultMessage = resultMessage;
    }

    private View.OnClickListener dismissListener = (View v) -> dismissDialog(v);


    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Whitespace-only input counts as empty because the text is trimmed before measuring.
            if (fileNameInput.getText().toString().trim().length() < 1) {
                Toast.makeText(context, context.getString(R.string.Empty_name), Toast.LENGTH_SHORT).show();
            }else {
                String fileName=fileNameInput.getText().toString().trim();
                LocaleHelper.applyLocale(context);

                    // The receiver gets the trimmed name as a String in obj. A Message is meant to
                    // be sent once, and dismissing right after sending keeps OK from sending it
                    // again.
                    resultMessage.obj = fileName;

                    resultMessage.sendToTarget();
                    RenameDialog.this.dismiss();

            }
        }
    };

    private void dismissDialog(View v) {
        this.dismiss();
    }

}
