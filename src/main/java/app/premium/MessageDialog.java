/*
 * A Dialog that looks up its message TextView whenever a layout id is set, so callers can change
 * the message after setContentView.
 */
package app.premium;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.videos.selvolor.R;

/**
 * Progress dialog; messageView is bound once setContentView(R.layout.dialog_progress) is called.
 */
public class MessageDialog extends Dialog {

	public TextView messageView;

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Stays null until this overload runs. The View-based setContentView overloads leave it
		// unset.
		messageView = findViewById(R.id.message_text);
	}
}
