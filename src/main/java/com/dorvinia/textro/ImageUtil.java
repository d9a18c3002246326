/*
 * Loads the FFmpeg binary and runs a video merge command with it. loadFFMpegBinary stores the
 * context as the receiver of results, creates or reuses the shared FFmpeg instance, and reports
 * load success or failure through onCompletion. The instance it returns is what
 * executeMergeCommand expects. That method reads every size, trim and duration value from a
 * VideoProperty, picks an output file, has JniUtils build the argument array, logs it, and hands
 * it to FFmpeg with the caller's response handler.
 */
package com.dorvinia.textro;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.ffmpeg.FFmpegLoadListener;

import com.dorvinia.textro.service.GetResponseFFmpegInterface;
import com.dorvinia.textro.service.VideoProperty;
import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;
import com.fennotro.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.fennotro.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.videos.selvolor.R;

import java.io.File;

public class ImageUtil {

    /**
     * Receives load results; each loadFFMpegBinary call replaces it, and the listener callbacks
     * read it later.
     */
    public GetResponseFFmpegInterface getResponseFFmpegInterface;

    public FFmpeg loadFFMpegBinary(Context context, FFmpeg ffmpeg) {

        // The context must implement GetResponseFFmpegInterface, or this cast throws
        // ClassCastException.
        getResponseFFmpegInterface = (GetResponseFFmpegInterface) context;

        // With no instance passed in, the static FFmpeg.instance is created the first time and
        // reused afterwards, so repeated calls share one object.
        if (ffmpeg == null) {
            if (FFmpeg.instance == null) {
                FFmpeg.instance = new FFmpeg(context);
            }
            ffmpeg = FFmpeg.instance;
        }

        try {
            // The outcome arrives through this listener, not through the return value, so a
            // returned instance does not mean the binary has loaded.
            ffmpeg.loadBinary(new FFmpegLoadListener() {
                @Override
                public void onFailure() {
                    getResponseFFmpegInterface.onCompletion(false);
                }

                @Override
                public void onSuccess() {
                    Log.d("video", "ffmpeg : correct Loaded");
                    getResponseFFmpegInterface.onCompletion(true);
                }
            });
        } catch (FFmpegNotSupportedException error) {
            // The caller hears onCompletion(false); the instance is still returned.
            error.printStackTrace();
            getResponseFFmpegInterface.onCompletion(false);
        }
        return ffmpeg;
    }




    /**
     * ffmpeg must be non-null here, since execute is called on it directly; the instance returned
     * by loadFFMpegBinary fits.
     */
    public void executeMergeCommand(Context context, VideoProperty videoProperty, FFmpeg ffmpeg, ExecuteBinaryResponseHandler executeBinaryResponseHandler) {

        String introPath = videoProperty.getIntroVideoPath();
        String mainPath = videoProperty.getMainVideoPath();
        String outputPath = videoProperty.getOutputPath();
        int outputWidth = videoProperty.getOutputWidth();
        int mainWidth = videoProperty.getMainWidth();
        int mainHeight = videoProperty.getMainHeight();
        int trimStart = videoProperty.getTrimStart();
        int trimEnd = videoProperty.getTrimEnd();
        int introWidth = videoProperty.getIntroWidth();
        int introHeight = videoProperty.getIntroHeight();
        int introDuration = videoProperty.getIntroDuration();
        int mainDuration = videoProperty.getMainDuration();
        int startPosition = videoProperty.getStartPosition();
        int outputHeight = videoProperty.getOutputHeight();

        // The DCIM subfolder named by the saved_video_loacation string is created if missing; a
        // failed mkdirs is only logged and the method carries on.
        File newDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File newDir1=new File(newDir,"/"+context.getResources().getString(R.string.saved_video_loacation));

        if (!newDir1.exists() && !newDir1.mkdirs()) {
            Log.d("", context.getResources().getString(R.string.directory_error));
        }
        File newFile=null;
        // The timestamp is taken once, so the generated file name is fixed before the command is
        // built.
        long currentMillies=System.currentTimeMillis();
        File file = new File(outputPath);
        // When the source exists, output goes to a new time-stamped file, e.g.
        // Video_123456789.mp4. Otherwise the output path is outputPath itself.
        if (file.exists()) {
            String currentMilliesString="Video_"+currentMillies;
            newFile=new File(newDir1,currentMilliesString+".mp4");
        } else {
            newFile=new File(outputPath);
        }
        String finalFilename=newFile.getPath();

        // JniUtils receives these values by position, so swapping two int arguments would still
        // compile but give a wrong command; finalFilename, not outputPath, is the output target.
        String[] command=JniUtils.getCyberLogJni(context,outputWidth,introPath,mainPath,finalFilename,introWidth,introHeight,mainWidth,mainHeight,trimStart,trimEnd,introDuration,mainDuration,startPosition,outputHeight,1);
        // Only logs the arguments; the array passed to execute is unchanged.
        generateCommandForCMD(command);
        try {
            // Runs asynchronously and reports to the handler. If another command is running, the
            // handler gets onFailure at once.
            ffmpeg.execute(command, executeBinaryResponseHandler);
        } catch (FFmpegCommandAlreadyRunningException error) {
            error.printStackTrace();
            executeBinaryResponseHandler.onFailure(error.getMessage());
        }
    }

    /**
     * Logs the arguments at info level twice: once joined into a single "ffmpeg ..." line with a
     * trailing space, and once per token as "..index..value" so single tokens can be checked.
     */
    private void generateCommandForCMD(String[] str) {

        StringBuilder cmd = new StringBuilder("ffmpeg ");

        for(String s : str) {
            cmd.append(s + " ");
        }
        Log.i("CommandOutputbuilder", "" + cmd.toString());

        for (int i = 0; i < str.length; i++) {
            Log.i("CommandOutput1",".."+i+".."+str[i]);
        }
    }


}
