package com.fennotro.libffmpeg;

/**
 * Stand-in for the run callback of the ffmpeg wrapper library (see FFmpeg). All calls arrive on the
 * main looper: onStart, then onProgress for each line ffmpeg writes to stderr, then onSuccess (exit
 * code 0) or onFailure (any other end) with the whole output, then onFinish.
 */
public interface ExecuteBinaryResponseHandler {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
