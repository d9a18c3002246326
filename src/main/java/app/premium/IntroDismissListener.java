/*
 * Click handler that dismisses the IntroTextActivity dialog it was given. The activity stays on
 * screen, and nothing else changes.
 */
package app.premium;

import android.app.Dialog;
import android.view.View;

import com.dorvinia.textro.IntroTextActivity;

/**
 * Closes the intro screen's alert dialog.
 */
public class IntroDismissListener implements View.OnClickListener {
    public final IntroTextActivity activity;
    public final Dialog dialog;

    public IntroDismissListener(IntroTextActivity introTextActivity, Dialog dialog) {
        this.activity = introTextActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
