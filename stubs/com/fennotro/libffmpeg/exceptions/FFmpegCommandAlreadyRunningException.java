package com.fennotro.libffmpeg.exceptions;

/**
 * Stand-in for the ffmpeg wrapper library's exception: execute was called while a command runs.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
