package com.fennotro.libffmpeg.exceptions;

/**
 * Stand-in for the ffmpeg wrapper library's exception for a device it has no binary for. The
 * stand-in FFmpeg never throws it: a tool that does not run is reported through onFailure.
 */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
