package app.premium;

import android.view.View;

import app.intro.editor.utils.BitmapLoader;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.service.VideoEncodeService;

/**
 * Saves the intro, unless a merge is still running. A main video sets the output size; a text
 * only intro gets its ratio at up to 1280 pixels a side. Sizes are kept even for the encoder.
 */
public class RenderClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RenderClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isServiceRunning(VideoEncodeService.class)) {
            activity.showAlreadyRunningDialog();
            return;
        }
        int[] size = {activity.videoInfo.width, activity.videoInfo.height};
        if ("".equals(activity.videoInfo.path)) {
            size = BitmapLoader.getFitSize(activity.videoInfo.width, activity.videoInfo.height, 1280, 1280);
        }
        activity.new VideoSaveTask(activity, activity.templateId, activity.colorOptionId, 0, activity.fontName,
                (int) activity.videoWidth, (int) activity.videoHeight, size[0] / 2 * 2, size[1] / 2 * 2).execute();
    }
}
