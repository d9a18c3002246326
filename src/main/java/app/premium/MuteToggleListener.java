/*
 * Mute button handler. It flips MainActivity.muted, sets the media player's volume to match, and
 * swaps the button's icon.
 */
package app.premium;

import android.view.View;

import com.dorvinia.textro.MainActivity;
import com.videos.selvolor.R;

/**
 * Switches the music between muted and full volume and shows the matching icon.
 */
public class MuteToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public MuteToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.muted = !activity.muted;
        if (!activity.muted) {
            // The player may not exist yet. In that case only the flag and the icon change.
            if (activity.mediaPlayer != null) {activity.mediaPlayer.setVolume(1.0f, 1.0f);}
            activity.muteButton.setBackgroundResource(R.drawable.ic_unmute);
        } else {
            if (activity.mediaPlayer != null) {activity.mediaPlayer.setVolume(0, 0);}
            activity.muteButton.setBackgroundResource(R.drawable.ic_mute);
        }
    }
}
