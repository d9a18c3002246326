/*
 * Click handler that asks MainActivity to show its background dialog, where picking a background
 * image starts.
 */
package app.premium;

import android.view.View;

import com.dorvinia.textro.MainActivity;

/**
 * Opens the background image options.
 */
public class ImagePickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ImagePickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showBackgroundDialog();
    }
}
