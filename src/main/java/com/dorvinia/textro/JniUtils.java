package com.dorvinia.textro;

import android.content.Context;

import com.dorvinia.textro.service.VideoProperty;
import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;

public class JniUtils {

    public static native FFmpeg printLogJNI(Context mContext, FFmpeg ffmpeg, String languagecode);

    public static FFmpeg printLogJni(Context mContext, FFmpeg ffmpeg, String languagecode) {
        return printLogJNI(mContext, ffmpeg, languagecode);
    }

    public static native void printCyberLogJNI(Context mContext, VideoProperty status, FFmpeg ffmpeg, ExecuteBinaryResponseHandler response, String languagecode);

    public static void printCyberLogJni(Context mContext, VideoProperty status, FFmpeg ffmpeg, ExecuteBinaryResponseHandler response,String languagecode) {
        printCyberLogJNI(mContext, status, ffmpeg, response, languagecode);
    }

    public static native String [] getCyberLogJNI(Context mContext, int newWidthAndHeight, String startTime, String endTime, String isPremium, int logo, int firstVideoRatio, int FPS, int speed, int videofilter, int filterColorValue, int signature, int isEnCrFicheck, int isEnEnhficheck, int extraValue, int extraFlag);

    public static String[] getCyberLogJni(Context mContext, int newWidthAndHeight, String startTime, String endTime, String isPremium, int logo, int firstVideoRatio, int FPS, int speed, int videofilter, int filterColorValue, int signature, int isEnCrFicheck, int isEnEnhficheck, int extraValue, int extraFlag) {
        return getCyberLogJNI(mContext, newWidthAndHeight, startTime, endTime, isPremium, logo, firstVideoRatio, FPS, speed, videofilter, filterColorValue, signature, isEnCrFicheck, isEnEnhficheck, extraValue, extraFlag);
    }

    public native static String stringFromJNI(Context mContext);

    public static String stringFromJni(Context mContext){
        return stringFromJNI(mContext);
    }
    static {
        System.loadLibrary("native-lib2");
    }
}
