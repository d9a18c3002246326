package app.premium;

import android.view.View;

import com.dorvinia.textro.MainActivity;

/**
 * The header's back button asks the same question as the system back key.
 */
public class BackPressListener implements View.OnClickListener {
    public final MainActivity activity;

    public BackPressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
