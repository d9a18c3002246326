package app.premium;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.ShareActivity;

/**
 * Once the saved intro is in the media store: with no main video it is shown for sharing,
 * otherwise it is merged before the main video.
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final MainActivity.VideoSaveTask task;

    public MediaScanListener(MainActivity.VideoSaveTask task) {
        this.task = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        final MainActivity activity = (MainActivity) task.context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("".equals(activity.videoInfo.path)) {
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("uri", task.savePath);
                    intent.putExtra("isMediaPlayerMuted", activity.muted);
                    activity.startActivity(intent);
                } else {
                    MainActivity.mergeVideo(activity, task.outputWidth, task.outputHeight, task.savePath, activity.videoInfo);
                }
            }
        });
    }
}
