/*
 * Drives the video picker, audio picker, audio trimmer and crop screens through Robolectric. Each
 * test seeds rows into a content provider registered under the "media" authority, starts the
 * activity, waits for loading with settle, then clicks or drags views. It then checks visibility,
 * adapter counts, started intents and result extras. The row lists are static and shared by every
 * test, so setUp clears them and registers the provider again before each one. The touch helper
 * builds raw single-pointer MotionEvents for the drag gestures on the trimmer's range bar and the
 * crop overlay.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.premium.AppUtils;
import app.premium.audio.LocalAudioFragment;
import app.template.model.VideoInfo;
import app.ui.crop.Edge;
import audio.editor.core.AudioInfo;

import com.fennotro.audioeditor.audioEditing.AudioTrimmerActivity;
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;
import com.videos.selvolor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The four jobs of the pickers: video picker, audio picker, trimmer and crop. */
@RunWith(RobolectricTestRunner.class)
public class PickersJobsTest {
    /**
     * JUnit gives each test a fresh directory here and deletes it afterwards; the crop tests write
     * their image and text files into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore stand-in: rows of _id, _data, title, _size, duration, date_added. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test methods see the same
         * rows. Each Object[] must follow the six-column order used in query. The lists outlive a
         * single test, which is why setUp clears them.
         */
        static List<Object[]> videos = new ArrayList<>(), audio = new ArrayList<>();

        /**
         * Returning true reports the provider as loaded; there is nothing to initialise.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "title", "_size", "duration", "date_added"});
            // Picks the list by URI path alone: a path containing "/video/" gets the video rows,
            // and any other URI gets the audio rows. Projection, selection and sort order are
            // ignored, so the caller receives every row in insertion order.
            for (Object[] row : uri.getPath().contains("/video/") ? videos : audio) cursor.addRow(row);
            return cursor;
        }

        /**
         * The write methods change nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        FakeMediaProvider.videos.clear();
        FakeMediaProvider.audio.clear();
        // "media" is the MediaStore authority, so the app's MediaStore queries reach this provider
        // instead of an empty database.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    }

    /** Runs the main looper until the loader (a background thread) has delivered and views are laid out. */
    static void settle(Activity activity) throws InterruptedException {
        // Thirty rounds, each a 10 ms real sleep followed by 20 ms of looper time. The sleep lets
        // the loader thread actually run, and idleFor then runs whatever it posted to the main
        // thread. In all that is about 300 ms of wall time and 600 ms of simulated time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Measuring and laying out the decor view at exactly 1080x1920 gives the RecyclerViews a
        // size. They then bind children, so getChildAt can return rows; unlaid-out lists have no
        // children.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs anything posted to the main thread during layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time is 0, event time is now and meta state is 0; the event goes straight to the
        // view rather than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void videoPickerGroupsByFolderOpensEditorAndStepsBack() throws Exception {
        // Two videos sit in Movies and one in DCIM, so two folders are expected. broken.mp4 gets
        // no retriever metadata, while a.mp4 gets width 1280, height 720 and duration 5000.
        FakeMediaProvider.videos.add(new Object[]{1, "/sdcard/Movies/a.mp4", "a", 10, 5000, 3});
        FakeMediaProvider.videos.add(new Object[]{2, "/sdcard/DCIM/b.mp4", "b", 10, 5000, 2});
        FakeMediaProvider.videos.add(new Object[]{3, "/sdcard/Movies/broken.mp4", "broken", 10, 5000, 1});
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/a.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/a.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/a.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // The stored "quotes" text is expected to reach the editor as the "text" extra.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("quotes", "Hello").commit();
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        settle(activity);

        RecyclerView folders = activity.findViewById(R.id.folderRecyclerView);
        assertEquals(2, folders.getAdapter().getItemCount());
        // The first folder row is expected to be Movies, whose two videos the grid then lists.
        folders.getChildAt(0).performClick();
        settle(activity);
        RecyclerView grid = activity.findViewById(R.id.localVideoRecyclerView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Child 1 is broken.mp4. With no metadata it must raise the error toast and start nothing.
        grid.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Hello", started.getStringExtra("text"));
        Bundle bundle = started.getBundleExtra("bundle");
        // Unparcelling a custom Parcelable from a Bundle needs the app's class loader; without it
        // the lookup of VideoInfo fails.
        bundle.setClassLoader(VideoInfo.class.getClassLoader());
        VideoInfo info = bundle.getParcelable("videoInfo");
        assertEquals("/sdcard/Movies/a.mp4", info.path);
        // 1280 is the METADATA_KEY_VIDEO_WIDTH value added for a.mp4 above.
        assertEquals(1280, info.width);

        // From the grid, back returns to the folder list without finishing; a second back from the
        // folder list finishes.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoPickerWithNoVideosShowsMessage() throws Exception {
        // With no rows, the empty message shows and the folder list never gets an adapter.
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        settle(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_video).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.folderRecyclerView)).getAdapter());
    }

    @Test
    public void audioPickerDefaultTabReturnsRawTrack() throws Exception {
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        settle(activity);
        RecyclerView list = activity.findViewById(R.id.rv_default_audio);
        // The default tab lists the bundled AppUtils.MUSIC_FILES, not the provider's rows.
        assertEquals(AppUtils.MUSIC_FILES.length, list.getAdapter().getItemCount());
        // Picking entry 1 must return it at once as a raw resource: RESULT_OK, isRawFile true and
        // the MUSIC_FILES path.
        list.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("isRawFile", false));
        assertEquals(AppUtils.MUSIC_FILES[1], shadow.getResultIntent().getStringExtra("resourcePath"));
        assertTrue(activity.isFinishing());
    }

    /** Opens the local tab's first folder. */
    static LocalAudioFragment openLocalFolder(AudioListActivity activity) throws InterruptedException {
        // Switches to pager page 1 and reaches the fragment through the pager adapter's field. It
        // settles before the folder click so the folder list has loaded and laid out.
        activity.findViewById(R.id.txt_local_audio).performClick();
        settle(activity);
        assertEquals(1, activity.viewPager.getCurrentItem());
        LocalAudioFragment fragment = activity.pagerAdapter.localAudioFragment;
        fragment.folderList.getChildAt(0).performClick();
        settle(activity);
        return fragment;
    }

    @Test
    public void audioPickerLocalTabListsFoldersAndStepsBack() throws Exception {
        // The two tracks are in different folders, so two folder rows each hold one track.
        FakeMediaProvider.audio.add(new Object[]{1, "/sdcard/Music/one.m4a", "one", 10, 4000, 2});
        FakeMediaProvider.audio.add(new Object[]{2, "/sdcard/Podcasts/two.m4a", "two", 10, 4000, 1});
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        settle(activity);
        LocalAudioFragment fragment = openLocalFolder(activity);
        assertEquals(2, fragment.folderList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.detailLayout.getVisibility());
        assertEquals(View.GONE, fragment.listLayout.getVisibility());
        assertEquals(1, fragment.trackList.getAdapter().getItemCount());

        // Back first closes the track detail, then on the default tab (page 0) finishes the
        // activity.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(View.VISIBLE, fragment.listLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.txt_default_audio).performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());

        // after a rotation, back on the local tab asks the fragment the pager restored
        ActivityController<AudioListActivity> rotated = Robolectric.buildActivity(AudioListActivity.class).setup();
        settle(rotated.get());
        openLocalFolder(rotated.get());
        // recreate destroys and rebuilds the activity as a configuration change does; the pager
        // restores its fragments, and the new activity must find the restored one.
        rotated.recreate();
        settle(rotated.get());
        assertEquals(1, rotated.get().viewPager.getCurrentItem());
        // No assertion follows: the case passes as long as back handling on the restored fragment
        // does not throw.
        rotated.get().onBackPressed();
    }

    @Test
    public void trimmerPreviewsAndReturnsTheSpanAsANewFile() throws Exception {
        String path = "/sdcard/Music/song.m4a";
        FakeMediaProvider.audio.add(new Object[]{1, path, "song", 10, 10000, 1});
        // These eight bytes are the track's samples; the trimmed file is later expected to hold
        // exactly them.
        byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), samples);
        // MediaInfo(10000, 0) gives the player a 10000 ms duration and no preparation delay, so
        // play can start without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        AudioListActivity picker = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        settle(picker);
        openLocalFolder(picker).trackList.getChildAt(0).performClick();

        Intent trimIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(AudioTrimmerActivity.class.getName(), trimIntent.getComponent().getClassName());
        AudioInfo info = trimIntent.getParcelableExtra("audioInfo");
        // The 10000 ms row duration arrives in seconds: 10000 / 1000 = 10, and the end time starts
        // at the full length.
        assertEquals(10, info.duration);
        assertEquals(10, info.endTime);

        AudioTrimmerActivity trimmer = Robolectric.buildActivity(AudioTrimmerActivity.class, trimIntent).setup().get();
        settle(trimmer);
        BubbleThumbRangeSeekbar bar = trimmer.rangeSeekbar;
        assertEquals(10, bar.getSelectedMaxValue().intValue());
        // Ten seconds is shown as hours, minutes and seconds.
        assertEquals("00:00:10", trimmer.durationView.getText().toString());
        // Drags the right thumb to 6 s.
        touch(bar, MotionEvent.ACTION_DOWN, bar.valueToX(10), bar.getHeight() / 2f);
        // The check reads intValue, so any value from 6.0 up to just under 7 passes; 6.2 leaves
        // room for error in the pixel-to-value conversion.
        touch(bar, MotionEvent.ACTION_MOVE, bar.valueToX(6.2f), bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.valueToX(6.2f), bar.getHeight() / 2f);
        assertEquals(6, bar.getSelectedMaxValue().intValue());
        assertEquals("00:00:06", trimmer.durationView.getText().toString());

        trimmer.playButton.performClick();
        assertTrue(trimmer.mediaPlayer.isPlaying());
        // Seven simulated seconds passes the 6 s end of the span, where playback is expected to
        // have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(trimmer.mediaPlayer.isPlaying());

        trimmer.uploadButton.performClick();
        Intent span = shadowOf(trimmer).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        // The result carries the span in whole seconds: start 0 and end 6.
        assertEquals(0, span.getIntExtra("cropStartTime", -1));
        assertEquals(6, span.getIntExtra("cropEndTime", -1));

        // Hands the trimmer's result back to the picker as onActivityResult. The picker must then
        // write a new .m4a holding the extracted samples and return it with isRawFile false.
        shadowOf(picker).receiveResult(trimIntent, Activity.RESULT_OK, span);
        Intent result = shadowOf(picker).getResultIntent();
        assertFalse(result.getBooleanExtra("isRawFile", true));
        File trimmed = new File(result.getStringExtra("resourcePath"));
        assertTrue(trimmed.getName().endsWith(".m4a"));
        assertArrayEquals(samples, Files.readAllBytes(trimmed.toPath()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cropKeepsRatioWithinImageAndReturnsFractions() throws Exception {
        File image = tmp.newFile("photo.png");
        // The 800x600 PNG is written with the JVM's ImageIO. The designer size 9 by 16 sets the
        // ratio the crop window must hold.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent intent = new Intent().putExtra("imagePath", image.getPath()).putExtra("designerWidth", 9).putExtra("designerHeight", 16);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        settle(activity);
        View overlay = activity.cropImage.overlayView;
        // Edge keeps the crop window's positions in static state, read here directly; 9 / 16 is
        // 0.5625.
        assertEquals(9 / 16f, Edge.getWidth() / Edge.getHeight(), 0.01f);

        // Drags the bottom-right corner inwards, then the centre far to the left.
        touch(overlay, MotionEvent.ACTION_DOWN, Edge.RIGHT.position, Edge.BOTTOM.position);
        // Dragging the bottom-right corner 100 px up and left resizes the window, and the ratio
        // must still hold afterwards.
        touch(overlay, MotionEvent.ACTION_MOVE, Edge.RIGHT.position - 100, Edge.BOTTOM.position - 100);
        touch(overlay, MotionEvent.ACTION_UP, 0, 0);
        float height = Edge.getHeight();
        assertEquals(9 / 16f, Edge.getWidth() / height, 0.01f);
        float cx = (Edge.LEFT.position + Edge.RIGHT.position) / 2, cy = (Edge.TOP.position + Edge.BOTTOM.position) / 2;
        touch(overlay, MotionEvent.ACTION_DOWN, cx, cy);
        // A 2000 px drag from the centre moves the whole window far past the image's left side.
        // The left edge must stop at the image rectangle, and the height must not change.
        touch(overlay, MotionEvent.ACTION_MOVE, cx - 2000, cy);
        touch(overlay, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(activity.cropImage.overlayView.imageRect.left, Edge.LEFT.position, 0.5f);
        assertEquals(height, Edge.getHeight(), 0.5f);

        activity.findViewById(R.id.btn_done).performClick();
        // The result is the path followed by fields split on ':'. Field 1 is expected to be 0
        // after the move to the left edge. Fields 3 and 4, scaled by the cropped bitmap's width
        // and height, must give a 9:16 ratio within 0.02.
        String[] parts = shadowOf(activity).getResultIntent().getStringExtra("imagePath").split(":");
        assertEquals(image.getPath(), parts[0]);
        assertEquals(0f, Float.parseFloat(parts[1]), 0.01f);
        float w = Float.parseFloat(parts[3]) * activity.croppedBitmap.getWidth();
        float h = Float.parseFloat(parts[4]) * activity.croppedBitmap.getHeight();
        assertEquals(9 / 16f, w / h, 0.02f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropClosesOnABadImage() throws Exception {
        File notImage = tmp.newFile("notes.txt");
        Files.write(notImage.toPath(), "text".getBytes());
        // With invalid data disallowed, BitmapFactory yields no bitmap for the text file instead
        // of a placeholder.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Intent intent = new Intent().putExtra("imagePath", notImage.getPath()).putExtra("designerWidth", 1).putExtra("designerHeight", 1);
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        // The activity is expected to finish during setup when the image cannot be decoded.
        assertTrue(controller.get().isFinishing());
    }
}
