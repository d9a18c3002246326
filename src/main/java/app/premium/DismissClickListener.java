/*
 * Click handler for a ShareActivity dialog that only dismisses the dialog it was built with. The
 * share screen itself stays open.
 */
package app.premium;

import android.app.Dialog;
import android.view.View;

import com.dorvinia.textro.ShareActivity;

/**
 * Closes the share screen's save-success dialog.
 */
public class DismissClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final Dialog dialog;

    public DismissClickListener(ShareActivity shareActivity, Dialog dialog) {
        this.activity = shareActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
