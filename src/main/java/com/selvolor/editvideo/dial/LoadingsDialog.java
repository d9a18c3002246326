/*
 * Shows a dialog in the caller's theme whose content is the layout named dialog_loadings, found by
 * name at runtime rather than through a generated R.
 */
package com.selvolor.editvideo.dial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.selvolor.editvideo.man.FindViewID;

/**
 * Full-screen loading spinner shown while an ad is requested.
 */
public class LoadingsDialog extends Dialog {

    /**
     * Kept because onCreate needs a Context for the layout lookup, and onCreate runs after the
     * constructor has returned.
     */
    private Activity mActivity;

    public LoadingsDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no layout of that name exists, getIdLayout gives 0 and setContentView is handed that
        // 0.
        setContentView(FindViewID.getIdLayout(mActivity, "dialog_loadings"));
    }
}
