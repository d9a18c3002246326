/*
 * Play button handler. It clears the paused flag and, once the preview surface is ready, restarts
 * the animation from the beginning.
 */
package app.premium;

import android.view.View;

import com.dorvinia.textro.MainActivity;

/**
 * Plays the preview again from the start, with the music.
 */
public class PlayClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PlayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.paused = false;
        // Before the surface is ready, only the flag changes and no restart is attempted.
        if (activity.textureView.isSurfaceReady()) {
            activity.textureView.restartAnimation();
        }
    }
}
