/*
 * Click handler that starts AudioListActivity for a result under request code 5981. MainActivity's
 * result handling must check that same code to receive the chosen track.
 */
package app.premium;

import android.content.Intent;
import android.view.View;

import com.dorvinia.textro.AudioListActivity;
import com.dorvinia.textro.MainActivity;

/**
 * Opens the music list; the choice comes back to MainActivity.onActivityResult (5981).
 */
public class AudioPickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AudioPickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AudioListActivity.class);
        activity.startActivityForResult(intent, 5981);
    }
}
