package app.ffmpeg;

/**
 * Stand-in for the load callback of the ffmpeg wrapper library (see com.fennotro.libffmpeg.FFmpeg).
 * Called on the main looper once the tool has been found runnable, or not.
 */
public interface FFmpegLoadListener {
    void onSuccess();

    void onFailure();
}
