/*
 * Confirm button of the editor's exit dialog: it closes the dialog, then finishes MainActivity.
 */
package app.premium;

import android.app.Dialog;
import android.view.View;

import com.dorvinia.textro.MainActivity;

/**
 * Leaves the editor, dropping the unsaved work.
 */
public class ExitDialogListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public ExitDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing before finish keeps the dialog's window from outliving the activity that owns
        // it.
        dialog.dismiss();
        activity.finish();
    }
}
