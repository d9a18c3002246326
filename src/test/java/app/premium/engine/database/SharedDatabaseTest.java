/*
 * Runs the editor under Robolectric to check that templates and colour options come out of their
 * store in sequence order with their columns in the right fields. It also checks that the native
 * template scene builds for every template and kind of colour, and that text is split into chunks
 * and rendered. startEditor opens MainActivity on a 9:16 project with no video path, after
 * reporting OpenGL ES 2 through EditorJobsTest.glesTwo.
 */
package app.premium.engine.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;


import app.media.util.MediaUtils;
import app.premium.adapters.ColorOptionAdapter;
import app.premium.adapters.TemplateAdapter;
import app.template.model.ColorItem;
import app.template.model.TemplateRegion;
import app.template.model.TemplateText;
import app.template.model.VideoInfo;

import com.dorvinia.textro.EditorJobsTest;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.TemplateSystemNative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedDatabaseTest {

	/**
	 * Starts a fresh editor for each test that needs one, so no adapter state carries over.
	 */
	private MainActivity startEditor() {
		// with ads on, the watermark flip restarts itself and the looper never idles
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isAdsDisabled", true).commit();
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.width = 9;
		videoInfo.height = 16;
		Bundle bundle = new Bundle();
		bundle.putParcelable("videoInfo", videoInfo);
		// Must come before buildActivity, since the editor needs OpenGL ES 2.
		EditorJobsTest.glesTwo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("text", "Hello intro").putExtra("bundle", bundle);
		// setup() takes the activity through create, start and resume, so the adapters are filled
		// by the time it returns.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void editorListsTheTemplatesInSequenceOrder() {
		MainActivity activity = startEditor();

		ArrayList<TemplateText> templates = ((TemplateAdapter) activity.templateRecycler.getAdapter()).templates;
		List<Integer> ids = new ArrayList<>();
		for (TemplateText template : templates) {
			ids.add(template.id);
			// each row names its own GIF thumbnail
			assertNotEquals(template.thumbnailPath, 0, activity.getResources().getIdentifier(template.thumbnailPath, "drawable", activity.getPackageName()));
		}
		// Ids come out of order because rows are sorted by sequence, not by id: id 2 has sequence
		// 1.
		assertEquals(Arrays.asList(2, 3, 1, 4, 6, 5, 7, 9, 8, 10), ids);
		assertEquals("Display", templates.get(0).name);
		assertEquals(1, templates.get(0).sequence);
	}

	@Test
	public void editorListsTheColoursOfEachBackgroundTypeInSequenceOrder() {
		MainActivity activity = startEditor();
		String[] types = {"SOLID", "GRADIENT", "ANIMATED"};
		// Expected ids per type, again in sequence order, not id order.
		List<List<Integer>> expected = Arrays.asList(Arrays.asList(2, 1, 3), Arrays.asList(5, 4), Arrays.asList(7, 6));

		for (int i = 0; i < types.length; i++) {
			// Each call replaces the adapter's list with the colours of that type only.
			activity.showColorOptions(types[i]);
			ArrayList<ColorItem> colors = ((ColorOptionAdapter) activity.colorRecycler.getAdapter()).colors;
			List<Integer> ids = new ArrayList<>();
			for (ColorItem color : colors) {
				ids.add(color.id);
				assertEquals(types[i], color.backgroundType);
			}
			// The type name is the failure message, so a mismatch names the background type.
			assertEquals(types[i], expected.get(i), ids);
		}
		// the columns land in their fields
		activity.showColorOptions("GRADIENT");
		// The first GRADIENT row is id 5, going by the expected order above.
		ColorItem gradient = ((ColorOptionAdapter) activity.colorRecycler.getAdapter()).colors.get(0);
		assertEquals("#FF7043", gradient.primaryColor);
		assertEquals("#FFCA28", gradient.secondaryColor);
		assertEquals("LEFT_RIGHT", gradient.gradientOrientation);
	}

	@Test
	public void everyTemplateRendersWithEachKindOfColour() {
		// TemplateSystemNative needs this native library loaded before any scene is built.
		System.loadLibrary("native-lib2");
		Context context = RuntimeEnvironment.getApplication();
		// 0 is the template's default colour; 1, 4 and 6 are SOLID, GRADIENT and ANIMATED
		for (int templateId = 1; templateId <= 10; templateId++) {
			// 10 templates × 4 colours gives 40 scenes, each of which must build without an
			// initError.
			for (int colorId : new int[]{0, 1, 4, 6}) {
				// no font is forced, so each element's own font asset is loaded
				TemplateSystemNative scene = new TemplateSystemNative(context, null, templateId, colorId, null,
						"Make it\nhappen today", 540, 960, 540, 960, 0, true, null);
				assertNull("template " + templateId + " colour " + colorId, scene.initError);
			}
		}
	}

	@Test
	public void chunksKeepEveryLetterAndTheDefaultFontRenders() {
		Context context = RuntimeEnvironment.getApplication();
		StringBuilder joined = new StringBuilder();
		// Splits seven letters with 3 as the last argument. The labels of all returned regions are
		// joined in order.
		for (TemplateRegion region : MediaUtils.splitTextByChunks(context, "abcdefg", "Roboto-Regular.ttf", new RectF(0, 0, 600, 100), 3)) {
			joined.append(region.label);
		}
		// The join must give back the input, so no letter is dropped, repeated or reordered
		// between chunks.
		assertEquals("abcdefg", joined.toString());
		TemplateRegion region = new TemplateRegion(0, 40, "Hi", "default", new RectF(0, 0, 100, 50), 50);
		// The font name "default" still gives a bitmap.
		assertNotNull(MediaUtils.renderTextBitmap(context, region, Color.WHITE));
	}
}
