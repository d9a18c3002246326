package app.intro.editor;

import android.animation.Animator;

import com.dorvinia.textro.MainActivity;

/**
 * When a watermark flip ends, the next one starts, so the image and the text take turns.
 */
public class WatermarkAnimationListener implements Animator.AnimatorListener {
    public final MainActivity activity;

    public WatermarkAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.toggleWatermarkAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
