/*
 * Runs one ffmpeg job as a foreground service and mirrors its progress to a custom notification
 * and to app broadcasts. onStartCommand reads a VideoProperty from the intent, posts the
 * notification under id 8510, and passes a response handler to JniUtils.printCyberLogJni. That
 * handler's callbacks turn ffmpeg output lines into a percentage and time estimate, or finish with
 * success or failure. The notification, its builder, videoPath, durationSeconds and speed are
 * fields shared by these callbacks, so onStartCommand must set them before any callback runs.
 * Cancel, failure and an unsuccessful completion delete the file at videoPath when it is set, then
 * stop the service.
 */
package com.dorvinia.textro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dorvinia.textro.GalleryActivity;
import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.JniUtils;
import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;
import com.videos.selvolor.R;

import java.io.File;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoEncodeService extends Service implements GetResponseFFmpegInterface {
    /**
     * Total length in seconds, copied from VideoProperty.getTotalDuration; it is the denominator
     * of the progress percentage, and zero turns progress updates off.
     */
    public int durationSeconds;
    /**
     * Assigned in onCreate from JniUtils.printLogJni, passed to the job in onStartCommand and told
     * to kill its processes in onDestroy.
     */
    public FFmpeg ffmpeg;
    public NotificationManager notificationManager;

    /**
     * Built once in onStartCommand; later updates edit its contentView in place and re-post it
     * under id 8510 instead of building a new one.
     */
    public Notification notification;

    public NotificationCompat.Builder notificationBuilder;

    // Encoding speed reported by ffmpeg ("speed=" in its output)
    public float speed = 0;
    public RemoteViews remoteViews;
    public String channelId = "my_channel_003";
    /**
     * Output file path; deleted on cancel or failure and media-scanned on success. It is null
     * until onStartCommand runs, hence the null checks before deleting.
     */
    public String videoPath;
    public VideoProperty videoProperty;

    /**
     * Receives the action sent by the notification's cancel button. updateProgress runs before
     * cancel(8510) because a percentage under 100 re-posts the notification; cancelling afterwards
     * removes it for good. The whole app process is then killed, not just this service.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateProgress(VideoEncodeService.this, "Canceled", 50);
            notificationManager.cancel(8510);
            if (videoPath != null) {
                deleteVideoFile(Uri.parse(videoPath));
            }
            stopForeground(true);
            stopSelf();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };


    public static void updateProgress(VideoEncodeService encodeService, String text, int percentage) {
        encodeService.broadcastProgress(text, percentage);
    }

    /**
     * Percentages under 100 also redraw the notification; at 100 only the broadcast is sent. The
     * broadcast carries the text as "time", the percentage with a fixed max of 100, and the output
     * path; a send error is only printed.
     */
    public final void broadcastProgress(String value, int percentage) {
        if (percentage < 100) {
            showProgressNotification(value, percentage);
        }
        try {
            Intent intent = new Intent("introMergeVideoBroadcast");
            intent.putExtra("progress", percentage);
            intent.putExtra("max", 100);
            intent.putExtra("time", value);
            intent.putExtra("pathVideo", videoPath);
            getApplicationContext().sendBroadcast(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    @Override
    public void onCreate()
    {
        super.onCreate();

        // The returned instance replaces the field and is the one passed to the job and stopped in
        // onDestroy.
        ffmpeg = JniUtils.printLogJni(this, ffmpeg, "FFMPEG Integration Log");
        // Not exported, so only broadcasts from this app reach the cancel receiver; the cancel
        // intent in showProgressNotification is scoped to this package to match.
        ContextCompat.registerReceiver(getApplicationContext(), cancelReceiver,
                new IntentFilter("introMergeCancelBroadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        ffmpeg.killRunningProcesses();
        try {
            // Unregistering a receiver that is not registered throws, so the error is caught and
            // super.onDestroy still runs.
            getApplicationContext().unregisterReceiver(cancelReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }



    @Override
    @RequiresApi(api = 19)
    public int onStartCommand(Intent intent, int flags, int startId) {

        // All job data comes from this extra; the output path and total duration are copied into
        // fields that the callbacks read.
        this.videoProperty = intent.getParcelableExtra("videoProperty");
        videoPath = videoProperty.getOutputPath();
        durationSeconds = videoProperty.getTotalDuration();
        this.remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notifiaction1);
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later need a channel before posting, and the builder is tied to channelId
        // there; older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sound and vibration are cleared so frequent
            // progress updates stay silent.
            NotificationChannel notificationChannel = new NotificationChannel(this.channelId, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(null);
            notificationChannel.setSound(null, null);
            this.notificationManager.createNotificationChannel(notificationChannel);
            this.notificationBuilder = new NotificationCompat.Builder(this, this.channelId).setSmallIcon(R.drawable.ic_notification_icon).setTicker(getString(R.string.app_name)).setAutoCancel(true).setOngoing(true).setSound(null).setContent(this.remoteViews);
        } else {
            this.notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notification_icon).setTicker(getString(R.string.app_name)).setAutoCancel(true).setOngoing(true).setSound(null).setContent(this.remoteViews);
        }
        try {
            this.notification = this.notificationBuilder.build();
            // A fresh RemoteViews replaces the built content view, and from here on every update
            // edits notification.contentView directly.
            this.notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notifiaction1);
            String process = getResources().getString(R.string.processing) + "  " + getResources().getString(R.string.please_wait);
            this.notification.contentView.setImageViewResource(R.id.imagenotileft, R.mipmap.ic_launcher);
            this.notification.contentView.setTextViewText(R.id.text, process);
            this.notification.contentView.setProgressBar(R.id.progress_bar, 100, 0, false);
            // The open button stays hidden until
            // completion.
            this.notification.contentView.setViewVisibility(R.id.buttonNotifyView, View.INVISIBLE);
            this.notification.contentView.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Posted under id 8510, the same id startForeground uses next, so the service takes
            // over this one notification.
            this.notificationManager.notify(8510, this.notification);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        startForeground(8510, this.notification);

        ExecuteBinaryResponseHandler binaryResponseHandler = new ExecuteBinaryResponseHandler() {

            @Override
            public void onFailure(String message) {
                Log.d("FFmpegFailed", "" + message);
                updateProgress(VideoEncodeService.this, "Failed", 50);
                notificationManager.cancel(8510);
                if (videoPath != null) {
                    deleteVideoFile(Uri.parse(videoPath));
                }
                stopSelf();
            }

            // Parses ffmpeg progress output (time, speed, size) to update the notification
            @Override
            public void onProgress(String str) {
                Log.d("FFmpegPattern", "" + str);
                // Each pattern uses a lookbehind so only the value is matched. For a line with
                // "size=    1024kB time=00:01:30.50 ... speed=1.5x", time yields "00:01:30.50",
                // speed 1.5 and size 1024 after spaces and "kB" are stripped.
                Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
                Pattern speedPattern = Pattern.compile("(?<=speed=)[+-]?([0-9]*[.])?[0-9]+");
                Pattern sizePattern = Pattern.compile("(?<=size=)[(\\w+ ?)_]*[kB](\\s|$)");
                Scanner in = new Scanner(str);
                // A horizon of 0 searches the whole line; a line with no usable time value skips
                // the update below.
                String time = in.findWithinHorizon(pattern, 0);
                Matcher matcher = speedPattern.matcher(str);
                if (matcher.find()) {
                    String group = matcher.group(0);
                    // speed keeps its last parsed value when a line has none, so estimates use the
                    // most recent speed.
                    speed = Float.parseFloat(group);
                }
                Matcher matcher2 = sizePattern.matcher(str);
                // Stays 0 when no size is printed, which switches the label to the please-wait
                // text instead of an estimate.
                int spaceFile = 0;
                if (matcher2.find()) {
                    spaceFile = Integer.parseInt(matcher2.group(0).replaceAll("\\s", "").replaceAll("kB", ""));
                }
                if (!(time == null || time.equals(""))) {
                    // Split into hours, minutes and seconds; the seconds part may have a fraction,
                    // so only it is parsed as a float.
                    String[] arr = time.split(":");
                    String tt;
 // A zero total duration skips the update, which avoids dividing by zero.
 if (durationSeconds != 0) {
                        // Example: time 00:01:30.50 with durationSeconds 180 gives 90.5 / 180 *
                        // 100 = 50.27.
                        float progress = 100.0f * (((((float) (Integer.parseInt(arr[0]) * 3600)) + ((float) (Integer.parseInt(arr[1]) * 60))) + Float.parseFloat(arr[2])) / ((float) durationSeconds));
                        // Seconds of media still to encode: with durationSeconds 180 and time 90.5
                        // this is 89.5. The absolute value is passed on, so a time past the total
                        // still formats as a positive value.
                        float remainingTimeSec = ((((float) durationSeconds) - ((((float) (Integer.parseInt(arr[0]) * 3600)) + ((float) (Integer.parseInt(arr[1]) * 60))) + Float.parseFloat(arr[2]))));
                        // formatTime divides by speed: 89.5 seconds at speed 1.5 is about 59.7,
                        // shown as "59s".
                        String reduceTime = formatTime(Math.abs(remainingTimeSec), speed);
                        if (spaceFile <= 0) {
                            tt = getResources().getString(R.string.estimated_time) + "-" + getResources().getString(R.string.please_wait);
                        } else {
                            tt = getResources().getString(R.string.estimated_time) + " - " + reduceTime;
                        }
                        Log.d("FFmpegPattern9", (progress / 100.0f) + ".." + progress + ".." + remainingTimeSec + ".." + spaceFile + ".." + tt);
                        // The cast truncates, so 50.27 percent is sent as 50.
                        broadcastProgress(tt, (int) progress);
                    }
                }
            }

            @Override
            public void onSuccess(String s) {

                // The output is scanned into the media store first; the completion notification
                // and final broadcast wait for the scan callback.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{videoPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            // stopForeground(true) removes the ongoing notification; the notify
                            // call below re-posts id 8510 as a plain completion notification.
                            stopForeground(true);
                            try {
                                Intent intent = new Intent(VideoEncodeService.this, GalleryActivity.class);
                                // NEW_TASK is needed to start an activity from a
                                // service context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("way", "notification");
                                intent.putExtra("open", false);
                                // The back stack is built from GalleryActivity's declared parent,
                                // so pressing back after opening it follows that chain.
                                TaskStackBuilder create = TaskStackBuilder.create(VideoEncodeService.this);
                                create.addParentStack(GalleryActivity.class);
                                create.addNextIntent(intent);
                                PendingIntent notificationPendingIntent = create.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                                notificationBuilder.setContentIntent(notificationPendingIntent);
                                notification.contentView.setTextViewText(R.id.text, getResources().getString(R.string.process_complete));
                                notification.contentView.setProgressBar(R.id.progress_bar, 100, 100, false);
                                // Completion view: the open button is shown, the cancel button and
                                // progress bar are hidden.
                                notification.contentView.setViewVisibility(R.id.buttonNotifyView, View.VISIBLE);
                                notification.contentView.setViewVisibility(R.id.buttonCancelView, View.GONE);
                                notification.contentView.setViewVisibility(R.id.progress_bar, View.INVISIBLE);
                                // Only the completion notification plays a
                                // sound.
                                notification.defaults = Notification.DEFAULT_SOUND;
                                notification.contentView.setOnClickPendingIntent(R.id.mainNotifcation, notificationPendingIntent);
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                notificationManager.notify(8510, VideoEncodeService.this.notification);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            // At 100 broadcastProgress does not touch the notification, so the
                            // completion view drawn above is kept.
                            updateProgress(VideoEncodeService.this, getResources().getString(R.string.process_complete), 100);
                            stopSelf();
                            }
                        });
            }

            @Override
            public void onFinish() {
                stopSelf();
            }

            // Resets speed left over from any earlier run so estimates start fresh.
            @Override
            public void onStart() {
                speed = 0.0f;
            }
        };
        // The handler, job data and ffmpeg instance go to JniUtils.printCyberLogJni; progress and
        // results come back through the handler's callbacks.
        JniUtils.printCyberLogJni(this, videoProperty, ffmpeg, binaryResponseHandler, "FFMPEG Cyber Log Instantiation");
        // If the process is killed, the service restarts with the
        // same intent, so videoProperty can be read again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Turns remaining media seconds into wall-clock text by dividing by the encoding speed. With
     * hours, minutes and seconds are zero-padded, e.g. 3725 s at speed 1 gives "1h 02m 05s". Under
     * an hour the minutes are not padded, e.g. 200 s gives "3m 20s", and under a minute only
     * seconds show, e.g. "45s".
     */
    public final String formatTime(float timeInSeconds, float speed) {
        // The next line truncates milliseconds to whole seconds, so fractions are dropped, not
        // rounded.
        long timeInMillis = (long)((timeInSeconds / speed) * 1000);
        long time = timeInMillis / 1000;
        long hrs = time / 3600;
        long mins = (time / 60) % 60;
        long secs = time % 60;
        String ss = "00";
        String mm = mins == 0 ? "00" : mins < 10 ? "0" + mins : mins + "";
        if (secs != 0) {
            ss = secs < 10 ? "0" + secs : secs + "";
        }

        return hrs > 0 ? (hrs + "h " + mm + "m " + ss + "s") : mins > 0 ? (mins + "m " + ss + "s") : ss+"s";
    }

    /**
     * Redraws the text and bar and re-attaches both click targets each time: the body opens
     * IntroTextActivity with progress=true, and the cancel button sends the cancel broadcast to
     * this package. Any exception is swallowed, so a failed redraw does not interrupt encoding.
     */
    public void showProgressNotification(String text, int progress) {
        try {
            Intent intent = new Intent(VideoEncodeService.this, IntroTextActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("progress", true);
            TaskStackBuilder create = TaskStackBuilder.create(VideoEncodeService.this);
            create.addParentStack(IntroTextActivity.class);
            create.addNextIntent(intent);
            PendingIntent notificationPendingIntent = create.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            this.notificationBuilder.setContentIntent(notificationPendingIntent);
            this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            this.notification.contentView.setImageViewResource(R.id.imagenotileft, R.mipmap.ic_launcher);
            this.notification.contentView.setTextViewText(R.id.text, text);
            this.notification.contentView.setProgressBar(R.id.progress_bar, 100, progress, false);
            Intent cancelIntent = new Intent("introMergeCancelBroadcast");
            cancelIntent.setPackage(getPackageName());
            cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent broadcast = PendingIntent.getBroadcast(VideoEncodeService.this, 0, cancelIntent, 0);
            this.notification.contentView.setOnClickPendingIntent(R.id.buttonCancelView, broadcast);
            this.notification.contentView.setOnClickPendingIntent(R.id.mainNotifcation, notificationPendingIntent);
            this.notificationManager.notify(8510, this.notification);
        } catch (Exception ex) {

        }
    }

    /**
     * Treats the URI's path as a local file path. Returns true only when the file existed and was
     * deleted; once the file existed, the media scanner broadcast is sent whether or not the
     * delete worked.
     */
    public final boolean deleteVideoFile(Uri uri) {
        File fdelete = new File(uri.getPath());
        if (fdelete.exists()) {
            boolean deleted = fdelete.delete();
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(fdelete)));
            return deleted;
        }
        return false;
    }

    /**
     * Only the failure case acts: it reports Failed at 50 percent, deletes the output and stops.
     * Unlike onFailure it leaves the notification posted; a true flag does nothing.
     */
    @Override
    public void onCompletion(boolean isSuccess) {
        if (!isSuccess) {
            broadcastProgress("Failed", 50);
            if (videoPath != null) {
                deleteVideoFile(Uri.parse(videoPath));
            }
            stopSelf();
        }
    }

    /**
     * Started-only service; binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
