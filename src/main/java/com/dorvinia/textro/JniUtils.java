/*
 * Wraps a native library, loaded when the class initializes, behind Java entry points. printLogJni
 * and printCyberLogJni hand their work to a new ImageUtil rather than calling the native methods
 * of similar name, while stringFromJni calls its native counterpart. getCyberLogJni builds an
 * ffmpeg argument array entirely in Java, asking the platform metadata retriever whether each
 * input has an audio track.
 */
package com.dorvinia.textro;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.dorvinia.textro.service.VideoProperty;
import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;

public class JniUtils {

    public static native FFmpeg printLogJNI(Context mContext, FFmpeg ffmpeg, String languagecode);

    public static FFmpeg printLogJni(Context mContext, FFmpeg ffmpeg, String languagecode) {
        return new ImageUtil().loadFFMpegBinary(mContext, ffmpeg);
    }

    public static native void printCyberLogJNI(Context mContext, VideoProperty status, FFmpeg ffmpeg, ExecuteBinaryResponseHandler response, String languagecode);

    public static void printCyberLogJni(Context mContext, VideoProperty status, FFmpeg ffmpeg, ExecuteBinaryResponseHandler response,String languagecode) {
        new ImageUtil().executeMergeCommand(mContext, status, ffmpeg, response);
    }

    public static native String [] getCyberLogJNI(Context mContext, int outputWidth, String introPath, String mainPath, String outputPath, int introWidth, int introHeight, int mainWidth, int mainHeight, int trimStart, int trimEnd, int introDuration, int mainDuration, int startPosition, int outputHeight, int extraFlag);

    /**
     * ffmpeg arguments (without the program name) that write the intro (introPath) followed by the
     * main video (mainPath) to outputPath as mp4, each fitted into outputWidth x outputHeight. The
     * main video is cut to trimStart..trimEnd seconds when both are set (not -1). A part
     * without audio gets silence of its length in seconds: introDuration (intro), mainDuration (main).
     */
    public static String[] getCyberLogJni(Context mContext, int outputWidth, String introPath, String mainPath, String outputPath, int introWidth, int introHeight, int mainWidth, int mainHeight, int trimStart, int trimEnd, int introDuration, int mainDuration, int startPosition, int outputHeight, int extraFlag) {
        // Both parts are scaled down to fit this box with their aspect ratio kept, then padded,
        // centered and given square pixels, so both video streams reach concat at the same size;
        // 720 and 1280 give "720:1280".
        String size = outputWidth + ":" + outputHeight;
        String fit = "scale=" + size + ":force_original_aspect_ratio=decrease,pad=" + size + ":(ow-iw)/2:(oh-ih)/2,setsar=1";
        String trim = "";
        String audioTrim = "anull";
        int mainLength = mainDuration;
        // Both bounds must be set: trimStart 2 and trimEnd 7 cut the main video and audio to
        // seconds 2..7 and make mainLength 5. Otherwise the main audio passes through anull and
        // mainDuration is used.
        if (trimStart >= 0 && trimEnd >= 0) {
            // The trailing comma chains this prefix straight into the fit filter.
            trim = "trim=start=" + trimStart + ":end=" + trimEnd + ",setpts=PTS-STARTPTS,";
            audioTrim = "atrim=start=" + trimStart + ":end=" + trimEnd + ",asetpts=PTS-STARTPTS";
            mainLength = trimEnd - trimStart;
        }
        // Silence at 44100 Hz stereo, cut to the missing track's length, so concat always gets one
        // audio segment per part.
        String silence = "anullsrc=r=44100:cl=stereo,atrim=duration=";
        String filter = "[0:v]" + fit + "[v0];"
                + (hasAudio(introPath) ? "[0:a]anull" : silence + introDuration) + "[a0];"
                + "[1:v]" + trim + fit + "[v1];"
                + (hasAudio(mainPath) ? "[1:a]" + audioTrim : silence + mainLength) + "[a1];"
                + "[v0][a0][v1][a1]concat=n=2:v=1:a=1[v][a]";
        return new String[]{"-i", introPath, "-i", mainPath, "-filter_complex", filter,
                "-map", "[v]", "-map", "[a]", "-pix_fmt", "yuv420p", "-y", "-f", "mp4", outputPath};
    }

    /**
     * Only a "yes" for the audio-track key counts; any exception while opening or reading the file
     * means no audio, so silence is used.
     */
    private static boolean hasAudio(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            retriever.release();
            return "yes".equals(hasAudio);
        } catch (Exception e) {
            return false;
        }
    }

    public native static String stringFromJNI(Context mContext);

    public static String stringFromJni(Context mContext){
        return stringFromJNI(mContext);
    }
    static {
        // Runs on first use of the class, so every method here needs the library to load, even
        // those that call no native code.
        System.loadLibrary("native-lib2");
    }
}
