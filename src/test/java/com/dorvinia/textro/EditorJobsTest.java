/*
 * Drives MainActivity, the intro editor, under Robolectric the way a user would. The tests click
 * its buttons and list rows, feed back results of the activities it starts, and check its fields,
 * saved preferences, started intents and dialogs. setUp makes AsyncTasks run inline and pauses
 * frame callbacks, so time only moves when idle() or idleFor advances the main looper. start()
 * opens the editor either as the ratio screen does, with an empty path, or as the video list does,
 * with a path. The static helpers glesTwo, idle and click are shared with other tests.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.intro.editor.utils.BitmapLoader;
import app.premium.AppUtils;
import app.premium.MediaScanListener;
import app.premium.adapters.ColorOptionAdapter;
import app.premium.adapters.TemplateAdapter;
import app.template.model.VideoInfo;

import com.dorvinia.textro.service.VideoEncodeService;
import com.dorvinia.textro.service.VideoProperty;
import com.fennotro.audioeditor.rangeBar.widgets.CrystalSeekbar;
import com.fennotro.libffmpeg.FFmpeg;
import com.videos.selvolor.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * Set again in setUp for each test, so no test sees another's context.
     */
    Application app;
    /**
     * Default preferences, where the editor stores templateId, colorOptionId and fontName, and
     * where isAdsDisabled is read.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // AsyncTasks run on the calling thread at execute, so a save started by a click has done
        // its background work by the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the watermark flips for ever: frames run only when idle() moves the clock
        ShadowChoreographer.setPaused(true);
    }

    /** Runs what is due, moving the clock by a few frames (layout passes and their barriers). */
    static void idle() {
        // Runs main-looper tasks that fall due within the next 50 ms of virtual time. Because the
        // Choreographer is paused, this is also what lets frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The host reports OpenGL ES 2, which the editor needs. */
    public static void glesTwo() {
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the high 16 bits and the minor in the low, so 0x20000 reads as
        // 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** Starts the editor as the ratio screen (empty path) or the video list (a path) does. */
    MainActivity start(String path, int width, int height) {
        // Set before the activity is built, because the editor checks the GL version while it is
        // being set up.
        glesTwo();
        VideoInfo info = new VideoInfo();
        info.path = path;
        info.width = width;
        info.height = height;
        // Fixed at 4000 ms. The merge test's total of 9 counts this as 4 seconds.
        info.duration = 4000;
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoInfo", info);
        Intent intent = new Intent(app, MainActivity.class).putExtra("bundle", bundle).putExtra("text", "Hello intro");
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // runs the work that setup posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void click(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Clicks the inner cell with id rel when the row has one, otherwise the row itself.
        View cell = item.findViewById(R.id.rel);
        (cell != null ? cell : item).performClick();
    }

    /** What GLTextureView reports when its surface arrives, then the render thread's first step. */
    static void surfaceReady(MainActivity activity) {
        // Calls the activity and then the renderer on the test thread, in that order, as the
        // surface's arrival and the render thread's first step would.
        activity.onSurfaceReady();
        activity.textureView.renderer.onSurfaceCreated();
    }

    Intent nextStarted(MainActivity activity) {
        // Takes the next started intent off the shadow's queue and gives null when none is left,
        // so each call consumes one intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensFromRatioScreenAndFromVideoList() {
        MainActivity activity = start("", 9, 16);
        // The preview texture view is the main layout's first child.
        assertSame(activity.textureView, activity.mainLayout.getChildAt(0));
        int[] fit = BitmapLoader.getFitSize(9, 16, (int) activity.screenWidth, (int) activity.availableHeight);
        // Both sides of the preview are rounded down to an even number, for example 563 becomes
        // 562.
        assertEquals(fit[0] / 2 * 2, activity.textureView.getLayoutParams().width);
        assertEquals(fit[1] / 2 * 2, activity.textureView.getLayoutParams().height);
        // One row per template, 10 in all.
        assertEquals(10, activity.templateRecycler.getAdapter().getItemCount());
        assertEquals(AppUtils.FONT_FILES.length, activity.fontRecycler.getAdapter().getItemCount());
        // With no music chosen, the background track is one of the bundled MUSIC_FILES.
        assertTrue(Arrays.asList(AppUtils.MUSIC_FILES).contains(activity.bgResourceName));
        assertEquals("Hello intro", activity.text);

        MainActivity withVideo = start("/sdcard/main.mp4", 1280, 720);
        assertTrue(withVideo.videoWidth > withVideo.videoHeight);
        // A 1280×720 video gives a 16:9 preview within 0.05.
        assertEquals(16f / 9f, withVideo.videoWidth / withVideo.videoHeight, 0.05f);
        assertNotNull(withVideo.ffmpeg);
    }

    @Test
    public void pickTemplateColoursAndFontRebuildPreview() {
        MainActivity activity = start("", 9, 16);

        GLTextureView before = activity.textureView;
        // Clicks the second row. Its template id is read from the adapter, since the rows are not
        // in id order.
        click(activity.templateRecycler, 1);
        int id = ((TemplateAdapter) activity.templateRecycler.getAdapter()).templates.get(1).id;
        assertEquals(id, prefs.getInt("templateId", -1));
        assertEquals(id, activity.templateId);
        // A new texture view instance shows that the preview was rebuilt, not updated.
        assertNotSame(before, activity.textureView);

        activity.findViewById(R.id.btn_color).performClick();
        assertEquals(View.VISIBLE, activity.colorOptionLayout.getVisibility());
        // Texture, gradient and solid colour lists each must offer at least two entries so
        // position 1 exists. Each pick is saved, sets the field and rebuilds the preview. Hiding
        // the list then shows the type buttons again.
        for (int button : new int[]{R.id.button_texture_option, R.id.button_gradient_option, R.id.button_color_option}) {
            activity.findViewById(button).performClick();
            assertEquals(View.VISIBLE, activity.colorOptionRecyclerLayout.getVisibility());
            ColorOptionAdapter adapter = (ColorOptionAdapter) activity.colorRecycler.getAdapter();
            assertTrue(adapter.getItemCount() >= 2);
            before = activity.textureView;
            click(activity.colorRecycler, 1);
            assertEquals(adapter.colors.get(1).id, prefs.getInt("colorOptionId", -1));
            assertEquals(adapter.colors.get(1).id, activity.colorOptionId);
            assertNotSame(before, activity.textureView);
            activity.findViewById(R.id.button_hide_recycler).performClick();
            assertEquals(View.VISIBLE, activity.colorOptionButtonLayout.getVisibility());
        }

        activity.findViewById(R.id.btn_fonts).performClick();
        assertEquals(View.VISIBLE, activity.fontRecycler.getVisibility());
        // Picks the third font, stored by its file name in FONT_FILES.
        click(activity.fontRecycler, 2);
        assertEquals(AppUtils.FONT_FILES[2], prefs.getString("fontName", null));
        assertEquals(AppUtils.FONT_FILES[2], activity.fontName);

        // the rebuilt preview's renderer gets all three choices
        surfaceReady(activity);
        assertEquals(id, activity.textureView.renderer.templateId);
        assertEquals(activity.colorOptionId, activity.textureView.renderer.colorId);
        assertEquals(AppUtils.FONT_FILES[2], activity.textureView.renderer.fontName);
        // The renderer reports no error after its first step with these choices.
        assertFalse(activity.textureView.renderer.hasError);
    }

    @Test
    public void opacitySliderAndBackgroundImage() {
        MainActivity activity = start("", 9, 16);
        surfaceReady(activity);
        // The image button opens a dialog, and its open button starts a chooser for images.
        activity.findViewById(R.id.button_change_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.open).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        File image = new File(app.getFilesDir(), "bg.png");
        // Returns a file URI from the chooser. The editor answers by starting CropActivity with
        // that file's path and the preview width as an int.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = nextStarted(activity);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(image.getPath(), crop.getStringExtra("imagePath"));
        assertEquals((int) activity.videoWidth, crop.getIntExtra("designerWidth", 0));

        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imagePath", image.getPath()));
        assertEquals(image.getPath(), activity.imagePath);
        // A background image chosen through the crop screen sets the opacity to 0.5.
        assertEquals(0.5f, activity.backgroundOpacity, 0.001f);

        activity.findViewById(R.id.button_change_image).performClick();
        // Deleting the image clears the path and sets the opacity back to 1.0.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertNull(activity.imagePath);
        assertEquals(1.0f, activity.backgroundOpacity, 0.001f);

        CrystalSeekbar bar = activity.opacitySeekbar;
        bar.layout(0, 0, 400, 60);
        // A point a quarter of the way along the bar's track. A 400×60 layout gives the bar a size
        // to measure against.
        float x = bar.barLeft() + bar.barWidth() * 0.25f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point and time act as a tap. The expected 0.25 holds to within
        // 0.011 on the activity and on the texture view.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 30, 0));
        assertEquals(0.25f, activity.backgroundOpacity, 0.011f);
        assertEquals(0.25f, activity.textureView.getmBackgroundOpacity(), 0.011f);
    }

    @Test
    public void changeTextMusicMuteAndReplay() {
        MainActivity activity = start("", 9, 16);

        // The edit screen is started in change-text mode with the current text.
        activity.findViewById(R.id.btn_change_text).performClick();
        Intent edit = nextStarted(activity);
        assertEquals(IntroTextActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("forChangeText", false));
        assertEquals("Hello intro", edit.getStringExtra("text"));
        GLTextureView before = activity.textureView;
        // A result text replaces the old one and rebuilds the preview.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("text", "New words"));
        assertEquals("New words", activity.text);
        assertNotSame(before, activity.textureView);

        activity.findViewById(R.id.button_change_audio).performClick();
        Intent audio = nextStarted(activity);
        assertEquals(AudioListActivity.class.getName(), audio.getComponent().getClassName());
        // A raw-resource track sets bgResourceName and clears resourcePath, while a file track
        // sets resourcePath.
        shadowOf(activity).receiveResult(audio, Activity.RESULT_OK, new Intent().putExtra("isRawFile", true).putExtra("resourcePath", "slowtide"));
        assertEquals("slowtide", activity.bgResourceName);
        assertNull(activity.resourcePath);
        shadowOf(activity).receiveResult(audio, Activity.RESULT_OK, new Intent().putExtra("isRawFile", false).putExtra("resourcePath", "/sdcard/song.mp3"));
        assertEquals("/sdcard/song.mp3", activity.resourcePath);

        activity.findViewById(R.id.btn_mute).performClick();
        assertTrue(activity.muted);
        // Muting swaps the button background to ic_mute, and a second click unmutes.
        assertEquals(R.drawable.ic_mute, shadowOf(activity.muteButton.getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.btn_mute).performClick();
        assertFalse(activity.muted);

        // Set directly, since only the replay button's effect on paused is under test.
        activity.paused = true;
        activity.findViewById(R.id.button_replay).performClick();
        assertFalse(activity.paused);
    }

    @Test
    public void saveRecordsAndHandsOn() throws Exception {
        MainActivity activity = start("", 9, 16);
        // Clears the scanner shadow's record, so the saved path below must come from this save.
        ShadowMediaScannerConnection.reset();
        activity.findViewById(R.id.btn_save).performClick();
        idle();
        // Recording runs inline through the executor set in setUp and ends with the file handed to
        // the media scanner.
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(saved.endsWith(".mp4"));
        assertTrue(new File(saved).exists());

        // the media scanner's answer: no main video, so the intro is shared
        MainActivity.VideoSaveTask task = activity.new VideoSaveTask(activity, 1, 0, 0, null, 100, 100, 720, 1280);
        task.savePath = saved;
        // With an empty video path, a finished scan starts ShareActivity with the file as its
        // "uri" extra.
        new MediaScanListener(task).onScanCompleted(saved, null);
        idle();
        Intent share = nextStarted(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved, share.getStringExtra("uri"));

        // with a main video the intro is merged before it by the service
        MainActivity merging = start("/sdcard/main.mp4", 1280, 720);
        String intro = AppUtils.getTempVideoPath(merging);
        // The retriever is told the recorded intro is 1280×720 and 5000 ms long.
        ShadowMediaMetadataRetriever.addMetadata(intro, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(intro, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(intro, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaScannerConnection.reset();
        merging.findViewById(R.id.btn_save).performClick();
        idle();
        // The intro is recorded to the temp path, and only that path is scanned.
        assertEquals(Collections.singleton(intro), ShadowMediaScannerConnection.getSavedPaths());
        task = merging.new VideoSaveTask(merging, 1, 0, 0, null, 100, 100, 1280, 720);
        task.savePath = intro;
        new MediaScanListener(task).onScanCompleted(intro, null);
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VideoEncodeService.class.getName(), service.getComponent().getClassName());
        VideoProperty property = service.getParcelableExtra("videoProperty");
        assertEquals(intro, property.getIntroVideoPath());
        assertEquals("/sdcard/main.mp4", property.getMainVideoPath());
        // 5000 ms of intro plus the 4000 ms that start() gives the main video is 9000 ms, stored
        // as 9.
        assertEquals(9, property.getTotalDuration());
        assertTrue(merging.processDialog.isShowing());

        // a merge still running: no new save
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VideoEncodeService.class);
        // The activity manager now lists VideoEncodeService as running, which the editor takes as
        // a merge in progress.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ShadowMediaScannerConnection.reset();
        merging.findViewById(R.id.btn_save).performClick();
        idle();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.text_msg);
        assertEquals(app.getString(R.string.process_already_running), msg.getText().toString());
        // Instead of recording, a save shows the already-running message, and nothing reaches the
        // scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // a recording that ends while a merge runs is told so, not merged
        ShadowDialog.getLatestDialog().dismiss();
        // The scan callback from before is replayed. Since a merge is still listed, no service is
        // started and the same message is shown.
        new MediaScanListener(task).onScanCompleted(intro, null);
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        msg = ShadowDialog.getLatestDialog().findViewById(R.id.text_msg);
        assertEquals(app.getString(R.string.process_already_running), msg.getText().toString());
    }

    @Test
    public void watermarkOpensPremium() {
        MainActivity activity = start("", 9, 16);
        assertEquals(View.VISIBLE, activity.watermarkLayout.getVisibility());
        // The watermark is shown, and its flip state is true right after start.
        assertTrue(activity.watermarkFlipped);
        // each flip's end starts the next one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(activity.watermarkFlipped);
        activity.watermarkLayout.performClick();
        Intent premium = nextStarted(activity);
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // Premium is opened with showVideoAds set.
        assertTrue(premium.getBooleanExtra("showVideoAds", false));

        // The preference is changed before the result arrives, and on the result the editor
        // rereads it to hide the watermark and turn ads off.
        prefs.edit().putBoolean("isAdsDisabled", true).commit();
        shadowOf(activity).receiveResult(premium, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, activity.watermarkLayout.getVisibility());
        assertFalse(activity.adsEnabled);
    }

    @Test
    public void leaveAndDeviceAndErrorDialogs() throws Exception {
        MainActivity activity = start("", 9, 16);
        activity.findViewById(R.id.btn_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unsaved_work), ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());
        // No closes the unsaved-work dialog and keeps the editor, while yes on a second dialog
        // finishes it.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());

        activity = start("", 9, 16);
        MainActivity.reportError(activity, "trace");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_report).performClick();
        Intent mail = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The report button starts an ACTION_SENDTO mailto to the support address, with a subject.
        assertTrue(mail.getDataString().startsWith("mailto:" + app.getString(R.string.support_email_id) + "?subject="));

        // The ffmpeg binary path is pointed at a file that does not exist. Clearing instance makes
        // the next start load FFmpeg again with that path.
        System.setProperty(FFmpeg.PATH_PROPERTY, "/nonexistent/ffmpeg");
        try {
            FFmpeg.instance = null;
            activity = start("/sdcard/main.mp4", 1280, 720);
            // Polls up to 100 times, each with a 50 ms real sleep followed by an idle, until the
            // latest dialog is an AlertDialog.
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            // Cleared in finally, so later tests load FFmpeg from the normal path.
            System.clearProperty(FFmpeg.PATH_PROPERTY);
        }
        AlertDialog notSupported = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the not-supported alert finishes the editor.
        notSupported.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
