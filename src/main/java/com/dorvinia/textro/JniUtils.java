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
        new ImageUtil().executeAddWmCommand(mContext, status, ffmpeg, response);
    }

    public static native String [] getCyberLogJNI(Context mContext, int newWidthAndHeight, String startTime, String endTime, String isPremium, int logo, int firstVideoRatio, int FPS, int speed, int videofilter, int filterColorValue, int signature, int isEnCrFicheck, int isEnEnhficheck, int extraValue, int extraFlag);

    /**
     * ffmpeg arguments (without the program name) that write the intro (startTime) followed by the
     * main video (endTime) to isPremium as mp4, each fitted into newWidthAndHeight x extraValue. The
     * main video is cut to videofilter..filterColorValue seconds when both are set (not -1). A part
     * without audio gets silence of its length in seconds: signature (intro), isEnCrFicheck (main).
     */
    public static String[] getCyberLogJni(Context mContext, int newWidthAndHeight, String startTime, String endTime, String isPremium, int logo, int firstVideoRatio, int FPS, int speed, int videofilter, int filterColorValue, int signature, int isEnCrFicheck, int isEnEnhficheck, int extraValue, int extraFlag) {
        String size = newWidthAndHeight + ":" + extraValue;
        String fit = "scale=" + size + ":force_original_aspect_ratio=decrease,pad=" + size + ":(ow-iw)/2:(oh-ih)/2,setsar=1";
        String trim = "";
        String audioTrim = "anull";
        int mainDuration = isEnCrFicheck;
        if (videofilter >= 0 && filterColorValue >= 0) {
            trim = "trim=start=" + videofilter + ":end=" + filterColorValue + ",setpts=PTS-STARTPTS,";
            audioTrim = "atrim=start=" + videofilter + ":end=" + filterColorValue + ",asetpts=PTS-STARTPTS";
            mainDuration = filterColorValue - videofilter;
        }
        String silence = "anullsrc=r=44100:cl=stereo,atrim=duration=";
        String filter = "[0:v]" + fit + "[v0];"
                + (hasAudio(startTime) ? "[0:a]anull" : silence + signature) + "[a0];"
                + "[1:v]" + trim + fit + "[v1];"
                + (hasAudio(endTime) ? "[1:a]" + audioTrim : silence + mainDuration) + "[a1];"
                + "[v0][a0][v1][a1]concat=n=2:v=1:a=1[v][a]";
        return new String[]{"-i", startTime, "-i", endTime, "-filter_complex", filter,
                "-map", "[v]", "-map", "[a]", "-pix_fmt", "yuv420p", "-y", "-f", "mp4", isPremium};
    }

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
        System.loadLibrary("native-lib2");
    }
}
