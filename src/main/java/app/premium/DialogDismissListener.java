/*
 * Click handler that only dismisses its dialog, so the editor underneath stays open and unchanged.
 * The stored activity plays no part in the click.
 */
package app.premium;

import android.app.Dialog;
import android.view.View;

import com.dorvinia.textro.MainActivity;

/**
 * Closes the dialog and stays in the editor.
 */
public class DialogDismissListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public DialogDismissListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
