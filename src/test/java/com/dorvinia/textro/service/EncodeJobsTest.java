/*
 * Runs the app's video merge end to end under Robolectric. The host's ffmpeg makes real test
 * videos, which are registered with the shadow metadata retriever and handed to
 * MainActivity.startVideoMerge. The VideoEncodeService that the merge starts is then built by hand
 * and driven by pumping the main looper. Progress is read two ways: from the
 * "introMergeVideoBroadcast" broadcasts that record() gathers into the shared progress list, and
 * from the notification with id 8510, whose remote view is inflated to read its text and progress
 * bar. startMerge must run before step(), shown() or the wait loops, because it sets activity,
 * service and posted.
 */
package com.dorvinia.textro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.template.model.VideoInfo;

import com.dorvinia.textro.EditorJobsTest;
import com.dorvinia.textro.GalleryActivity;
import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.JniUtils;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.ShareActivity;
import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.videos.selvolor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 1-3 of issue 8: MainActivity.startVideoMerge hands two videos made here to VideoEncodeService, and the
 * machine's ffmpeg merges them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EncodeJobsTest.CompletingMediaScanner.class)
public class EncodeJobsTest {
    /**
     * Gives each test its own directory for the generated inputs, so names like "intro.mp4" never
     * clash between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ServiceController<VideoEncodeService> service;
    /**
     * Rebuilt by every record() from all broadcasts sent so far, so its last entry is always the
     * newest merge broadcast.
     */
    private final List<Intent> progress = new ArrayList<>();
    /**
     * Highest progress-bar value seen while the notification text began with the estimated-time
     * string; it stays 0 until such a notification appears and only grows through Math.max.
     */
    private int notifiedProgress;
    /** The service's notification, which it redraws in place. */
    private Notification posted;

    /** A device's media scanner reports back when done; Robolectric's never does. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingMediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls back at once, on the calling thread, with a file Uri made from each path, so
            // code that waits for the scan goes on within the same call.
            for (String path : paths) callback.onScanCompleted(path, Uri.fromFile(new File(path)));
        }
    }

    @Test
    public void mergesTheIntroBeforeTheMainVideo() throws Exception {
        VideoInfo intro = video("intro.mp4", 240, 240, 2, true);
        VideoInfo main = video("main.mp4", 320, 180, 3, false);
        File output = merge(intro, main);

        assertTrue(output.exists());
        // Intro 2 s plus main 3 s gives 5 s; the 0.3 s tolerance allows for frame and container
        // rounding.
        assertEquals(5.0, Double.parseDouble(probe(output, "format=duration")), 0.3);
        // ffprobe's csv output has one line per stream; the first must be 320x240, the size passed
        // to startVideoMerge, not either input's size.
        assertEquals("320,240", probe(output, "stream=width,height").trim().split("\n")[0]);
        // Only the intro has a tone, yet the merged file must still carry an audio stream.
        assertTrue(probe(output, "stream=codec_type").contains("audio"));
        Intent last = progress.get(progress.size() - 1);
        assertEquals(app.getString(R.string.process_complete), last.getStringExtra("time"));
        assertEquals(100, last.getIntExtra("progress", 0));
        // The broadcast before the final one is the last progress update; the assertion message
        // says its percent is counted against the summed seconds.
        int percent = progress.get(progress.size() - 2).getIntExtra("progress", 0);
        assertTrue("progress counted in seconds of the sum: " + percent, percent >= 90 && percent <= 100);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(output.getPath(), share.getStringExtra("uri"));

        // posted was captured when the job started; its content view is inflated into a throwaway
        // FrameLayout to read the finished state like a drawn view.
        View done = posted.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.process_complete), ((TextView) done.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.buttonNotifyView).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.buttonCancelView).getVisibility());
        done.findViewById(R.id.mainNotifcation).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("notification", gallery.getStringExtra("way"));
    }

    @Test
    public void aFailingRunIsReportedAndShowsTheErrorDialog() throws Exception {
        VideoInfo intro = video("intro.mp4", 240, 240, 1, true);
        // Built by hand rather than by video(): no metadata is registered and the file holds plain
        // text, so ffmpeg cannot decode it.
        VideoInfo main = new VideoInfo();
        main.path = tmp.newFile("main.mp4").getPath();
        main.width = 320;
        main.height = 240;
        main.duration = 1000;
        Files.write(new File(main.path).toPath(), "not a video".getBytes());
        File output = merge(intro, main);

        assertEquals("Failed", lastTime());
        assertFalse(output.exists());
        // After a failure the service's notification is gone rather than left showing an error.
        assertNull(shadowOf(notifications()).getNotification(8510));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.error_merging), ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void cancelFromTheNotificationStopsTheJob() throws Exception {
        VideoInfo intro = video("intro.mp4", 240, 240, 1, true);
        // A 60 s input at 640x360 keeps ffmpeg busy long enough for progress, the second command
        // and the cancel to be checked mid-run.
        VideoInfo main = video("main.mp4", 640, 360, 60, true);
        VideoProperty property = startMerge(intro, main);
        File output = new File(property.getOutputPath());
        // One 60 s deadline is shared by both wait loops below.
        long end = System.currentTimeMillis() + 60_000;
        // Waits until the notification has shown a progress value and ffmpeg has begun writing the
        // output file, so the cancel hits a job that is really running.
        while ((notifiedProgress == 0 || !output.exists()) && System.currentTimeMillis() < end) {
            step();
        }
        assertTrue("progress in the notification", notifiedProgress > 0);
        assertFalse("still running", shadowOf(service.get()).isStoppedBySelf());
        // a second command while this one runs is refused at once
        final List<String> refused = new ArrayList<>();
        // Only onFailure records anything, so exactly one entry means the command sent on the
        // running service's ffmpeg got one failure callback.
        JniUtils.printCyberLogJni(app, property, service.get().ffmpeg, new ExecuteBinaryResponseHandler() {
            public void onStart() { }
            public void onProgress(String message) { }
            public void onSuccess(String message) { }
            public void onFailure(String message) { refused.add(message); }
            public void onFinish() { }
        }, "");
        assertEquals(1, refused.size());
        // Tapping the body of a running job's notification reopens IntroTextActivity with
        // "progress" set to true.
        shown().findViewById(R.id.mainNotifcation).performClick();
        Intent running = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroTextActivity.class.getName(), running.getComponent().getClassName());
        assertTrue(running.getBooleanExtra("progress", false));

        shown().findViewById(R.id.buttonCancelView).performClick();
        // On a device killProcess ends the app and its ffmpeg; here the service is destroyed as soon as
        // the cancel is broadcast, which ends ffmpeg.
        while (!"Canceled".equals(lastTime()) && System.currentTimeMillis() < end) {
            // Runs one main-looper task at a time and re-reads the broadcasts after each, stopping
            // once the newest says "Canceled" or the deadline passes.
            shadowOf(Looper.getMainLooper()).runOneTask();
            record();
        }
        // The extra step after destroy runs whatever destroy queued and refreshes progress before
        // the final checks.
        service.destroy();
        step();
        assertEquals("Canceled", lastTime());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // ShadowProcess only records the killProcess call, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(notifications()).getNotification(8510));
        assertFalse(output.exists());
    }

    /** Starts the merge as MainActivity does and runs it until the service stops itself; returns the output. */
    private File merge(VideoInfo intro, VideoInfo main) throws Exception {
        VideoProperty property = startMerge(intro, main);
        // Up to 120 s is allowed for the service to call stopSelf.
        long end = System.currentTimeMillis() + 120_000;
        while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            step();
        }
        // Fails here with a clear message if the deadline passed, rather than at a later, less
        // telling assertion.
        assertTrue("service stopped", shadowOf(service.get()).isStoppedBySelf());
        // Gives work on other threads a moment to post to the main looper, then runs it once more
        // so what they posted is run and recorded.
        Thread.sleep(200);
        step();
        return new File(property.getOutputPath());
    }

    private VideoProperty startMerge(VideoInfo intro, VideoInfo main) throws Exception {
        Bundle bundle = new Bundle();
        // main travels to MainActivity as a parcelable inside a Bundle, while the intro reaches
        // startVideoMerge only as a path.
        bundle.putParcelable("videoInfo", main);
        // paid: no watermark, whose endless flip animation never lets Robolectric's looper go idle
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isAdsDisabled", true).commit();
        EditorJobsTest.glesTwo();
        Intent start = new Intent(app, MainActivity.class).putExtra("text", "Intro").putExtra("bundle", bundle);
        activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // 320x240 is the output size the first test expects from ffprobe.
        activity.startVideoMerge(320, 240, intro.path, main);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoEncodeService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself; it is built from the captured
        // intent, then created and given one command with flags 0 and start id 1.
        service = Robolectric.buildService(VideoEncodeService.class, started).create().startCommand(0, 1);
        // Captured once here; later reads of the live notification go through shown().
        posted = shadowOf(notifications()).getNotification(8510);
        // The service's "videoProperty" extra carries the output path the tests check.
        return started.getParcelableExtra("videoProperty");
    }

    /** Runs what is due on the main looper, and records the broadcasts and the notification's progress. */
    private void step() throws Exception {
        // The short sleep lets ffmpeg's threads advance and post work between idles instead of the
        // loop spinning.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        record();
        // The notification is read only while it exists and the newest broadcast is below 100, so
        // the finished state never counts as progress.
        if (shadowOf(notifications()).getNotification(8510) != null && progress.size() > 0
                && progress.get(progress.size() - 1).getIntExtra("progress", 0) < 100) {
            View view = shown();
            // Only text starting with the estimated-time string marks a progress update; any other
            // text is skipped.
            if (((TextView) view.findViewById(R.id.text)).getText().toString().startsWith(app.getString(R.string.estimated_time))) {
                notifiedProgress = Math.max(notifiedProgress, ((ProgressBar) view.findViewById(R.id.progress_bar)).getProgress());
            }
        }
    }

    private String lastTime() {
        // Returns null before any broadcast; callers compare with "Canceled".equals or
        // assertEquals, so null is handled.
        return progress.isEmpty() ? null : progress.get(progress.size() - 1).getStringExtra("time");
    }

    private void record() {
        // Clearing first keeps entries from repeating, since the shadow returns every broadcast
        // sent since the test began.
        progress.clear();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("introMergeVideoBroadcast".equals(intent.getAction())) progress.add(intent);
        }
    }

    /** The service's notification as it is drawn. */
    private View shown() {
        Notification notification = shadowOf(notifications()).getNotification(8510);
        assertNotNull(notification);
        // Inflating into a throwaway parent yields the view as the notification would draw it, so
        // children can be found by id.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A test-pattern video made by ffmpeg, with a tone when audio is asked for; its metadata for the host's
     * MediaMetadataRetriever; and its VideoInfo as BitmapLoader.getVideoInfo gives it.
     */
    private VideoInfo video(String name, int width, int height, int seconds, boolean audio) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // lavfi's testsrc draws a 25 fps pattern of the given size and length; -y overwrites and
        // -v error keeps output quiet.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds));
        // A second lavfi input adds a sine tone as long as the video; ffmpeg maps both streams
        // into the file.
        if (audio) cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds));
        cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p", "-preset", "ultrafast", file.getPath()));
        // inheritIO sends ffmpeg's errors to the test output; any non-zero exit fails the test.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        // Robolectric's MediaMetadataRetriever reads no file, so the values the app will ask for
        // are registered under this path.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        // Without audio the has-audio key is registered as null.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, audio ? "yes" : null);
        VideoInfo info = new VideoInfo();
        info.path = file.getPath();
        info.width = width;
        info.height = height;
        // Milliseconds, e.g. 2 s gives 2000.
        info.duration = seconds * 1000L;
        return info;
    }

    private static String probe(File file, String entries) throws Exception {
        // csv=p=0 drops section names, so the output is bare values, e.g. "320,240" for one
        // stream's width and height.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).start();
        // Reads stdout to the end before waitFor, so a full pipe cannot stall the process.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }
}
