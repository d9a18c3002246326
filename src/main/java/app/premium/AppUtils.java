package app.premium;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * Shared names and small helpers: the music in res/raw, the fonts in assets, the ratio list and
 * the working paths.
 */
public class AppUtils {

	public static final String[] MUSIC_FILES = {"dooblydoo", "brightsteps", "slowtide", "nightdrive", "warmglow"};

	public static final String[] FONT_FILES = {"Mexcellent3D_0.ttf", "DejaVuSans-Bold.ttf", "DejaVuSerif-Bold.ttf",
			"DejaVuSansMono-Bold.ttf", "DejaVuSansCondensed-Oblique.ttf", "Roboto-Regular.ttf"};

	public static final String[] ASPECT_RATIOS = {"9:16", "1:1", "16:9", "4:5", "4:3", "3:4"};

	public static final String[] ICON_NAMES = {"ratio_9_16", "ratio_1_1", "ratio_16_9", "ratio_4_5", "ratio_4_3", "ratio_3_4"};

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The intro is written here before it is merged with the main video, and deleted after.
	 */
	public static String getTempVideoPath(Context context) {
		return new File(context.getFilesDir(), "intro_temp.mp4").getAbsolutePath();
	}

	public static File getVideoSaveDir(Context context) {
		return new File(context.getFilesDir(), "video");
	}

	/**
	 * Id of the resource called name; an empty type means res/raw.
	 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, "".equals(type) ? "raw" : type, context.getPackageName());
	}

	public static Typeface loadRobotoRegular(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
	}

	public static void forceGc() {
		System.gc();
		System.runFinalization();
	}
}
