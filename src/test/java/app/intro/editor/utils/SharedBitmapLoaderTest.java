/*
 * Tests BitmapLoader's fitting of an aspect ratio into a box, and how getVideoInfo turns retriever
 * metadata into a VideoInfo or null. Metadata is supplied per path through Robolectric's
 * ShadowMediaMetadataRetriever.
 */
package app.intro.editor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaMetadataRetriever;

import app.template.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SharedBitmapLoaderTest {

	/**
	 * For 9:16 in 1080×1000 the height is pinned: 1000 × 9 / 16 = 562.5, expected as 563.
	 */
	@Test
	public void getFitSizePinsTheSideThatLimitsTheRatio() {
		// a tall ratio in a wide box is limited by the height, a wide one by the width
		assertArrayEquals(new int[]{563, 1000}, BitmapLoader.getFitSize(9, 16, 1080, 1000));
		// For 16:9 the width is pinned: 1080 × 9 / 16 = 607.5, expected as 608, so halves round up
		// in both cases.
		assertArrayEquals(new int[]{1080, 608}, BitmapLoader.getFitSize(16, 9, 1080, 1000));
		// A square in 300×200 is limited by the shorter side and gives 200×200.
		assertArrayEquals(new int[]{200, 200}, BitmapLoader.getFitSize(1, 1, 300, 200));
	}

	@Test
	public void getVideoInfoReadsSizeAndDurationAsShown() {
		String path = "/sdcard/DCIM/portrait.mp4";
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6500");
		// A rotation of 90 means the stored 1920×1080 frame is shown upright, which is why the
		// width and height are expected swapped below.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");

		VideoInfo info = BitmapLoader.getVideoInfo(path);

		assertEquals(path, info.path);
		assertEquals(1080, info.width);
		assertEquals(1920, info.height);
		// The duration string is parsed as milliseconds, unchanged.
		assertEquals(6500L, info.duration);
	}

	@Test
	public void getVideoInfoIsNullForWhatIsNotAVideo() {
		// an audio file has a duration but no picture size
		String audio = "/sdcard/Music/song.mp3";
		ShadowMediaMetadataRetriever.addMetadata(audio, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		// A duration alone, with no width or height, does not make a VideoInfo.
		assertNull(BitmapLoader.getVideoInfo(audio));

		// a file no extractor reads makes setDataSource throw
		String text = "/sdcard/Download/notes.txt";
		// Registers an exception for this data source, so the shadow throws it from setDataSource.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(text), new IllegalArgumentException("not a media file"));
		// The thrown exception is absorbed, and the caller gets null.
		assertNull(BitmapLoader.getVideoInfo(text));
	}
}
