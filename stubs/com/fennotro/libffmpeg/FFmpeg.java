package com.fennotro.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ffmpeg.FFmpegLoadListener;

import com.fennotro.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.fennotro.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ffmpeg wrapper library the app bundles, which runs an ffmpeg binary for the
 * device as a child process. This one runs the machine's ffmpeg: the command in the system property
 * "ffmpeg.path" (default "ffmpeg", found on PATH). One command at a time; every callback arrives on
 * the main looper. killRunningProcesses ends the running command, after which it reports nothing.
 */
public class FFmpeg {
    public static final String PATH_PROPERTY = "ffmpeg.path";

    public static FFmpeg instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Process process;

    public FFmpeg(Context context) {
    }

    /**
     * Reports onSuccess when the tool starts and "ffmpeg -version" ends with exit code 0, else
     * onFailure.
     */
    public void loadBinary(final FFmpegLoadListener listener) throws FFmpegNotSupportedException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean loaded;
                try {
                    Process version = new ProcessBuilder(binary(), "-version").redirectErrorStream(true).start();
                    read(version, null);
                    loaded = version.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    loaded = false;
                }
                final boolean success = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) listener.onSuccess();
                        else listener.onFailure();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs ffmpeg with the given arguments (without the program name).
     */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (process != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        List<String> command = new ArrayList<>(Arrays.asList(binary(), "-nostdin"));
        command.addAll(Arrays.asList(cmd));
        post(null, handler, "start", null);
        final Process started;
        try {
            started = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            post(null, handler, "failure", e.toString());
            post(null, handler, "finish", null);
            return;
        }
        process = started;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String output;
                int exit;
                try {
                    output = read(started, handler);
                    exit = started.waitFor();
                } catch (IOException | InterruptedException e) {
                    output = e.toString();
                    exit = -1;
                }
                post(started, handler, exit == 0 ? "success" : "failure", output);
                post(started, handler, "finish", null);
            }
        }).start();
    }

    /**
     * Ends the running command, if any.
     */
    public synchronized void killRunningProcesses() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    private static String binary() {
        return System.getProperty(PATH_PROPERTY, "ffmpeg");
    }

    /**
     * Reads the process's output line by line, passing each line to onProgress when a handler is
     * given; returns all of it. stderr is merged into it: ffmpeg writes its log and stats there and
     * nothing to stdout, as the output goes to a file.
     */
    private String read(Process p, ExecuteBinaryResponseHandler handler) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            // ffmpeg 7 and later write sizes as "KiB"; the bundled build wrote "kB", as callers parse it
            line = line.replace("KiB", "kB");
            output.append(line).append('\n');
            if (handler != null) post(p, handler, "progress", line);
        }
        return output.toString();
    }

    /**
     * Posts one callback to the main looper. Callbacks of a process that has been killed (no longer
     * the running one) are dropped.
     */
    private void post(final Process p, final ExecuteBinaryResponseHandler handler, final String call, final String message) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FFmpeg.this) {
                    if (p != null && p != process) return;
                    if (call.equals("finish")) process = null;
                }
                switch (call) {
                    case "start": handler.onStart(); break;
                    case "progress": handler.onProgress(message); break;
                    case "success": handler.onSuccess(message); break;
                    case "failure": handler.onFailure(message); break;
                    default: handler.onFinish();
                }
            }
        });
    }
}
