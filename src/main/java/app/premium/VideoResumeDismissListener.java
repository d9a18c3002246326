package app.premium;

import android.content.DialogInterface;

import com.dorvinia.textro.ShareActivity;

/**
 * Restarts the share screen's video once the save-success dialog is closed.
 */
public class VideoResumeDismissListener implements DialogInterface.OnDismissListener {
    public final ShareActivity activity;

    public VideoResumeDismissListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.videoView.start();
    }
}
