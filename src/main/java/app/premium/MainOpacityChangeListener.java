/*
 * Handler for when the slider is released. It turns the final value from 0 to 100 into an opacity
 * from 0 to 1, so 40 becomes 0.4, and stores it on MainActivity and the preview.
 */
package app.premium;

import audio.editor.core.rangebar.listener.OnSeekbarFinalValueListener;

import com.dorvinia.textro.MainActivity;

/**
 * Keeps the value the slider was released at.
 */
public class MainOpacityChangeListener implements OnSeekbarFinalValueListener {
    public final MainActivity activity;

    public MainOpacityChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finalValue(Number value) {
        activity.backgroundOpacity = value.floatValue() / 100.0f;
        activity.textureView.setmBackgroundOpacity(activity.backgroundOpacity);
    }
}
