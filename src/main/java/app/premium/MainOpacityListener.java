package app.premium;

import audio.editor.core.rangebar.listener.OnSeekbarChangeListener;

import com.dorvinia.textro.MainActivity;

/**
 * The slider runs 0 to 100; the preview takes the background opacity as 0 to 1.
 */
public class MainOpacityListener implements OnSeekbarChangeListener {
    public final MainActivity activity;

    public MainOpacityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void valueChanged(Number value) {
        activity.backgroundOpacity = value.floatValue() / 100.0f;
        activity.textureView.setmBackgroundOpacity(activity.backgroundOpacity);
    }
}
