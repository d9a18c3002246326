package app.helper;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

/**
 * Small helpers for filling dialog texts in a chain.
 */
public class StringViewUtil {

    /**
     * Sets the string strRes on textView and returns the dialog's view with id nextId, so the
     * next text can be set on it.
     */
    public static View setTextAndFind(Resources resources, int strRes, TextView textView, Dialog dialog, int nextId) {
        textView.setText(resources.getString(strRes));
        return dialog.findViewById(nextId);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
