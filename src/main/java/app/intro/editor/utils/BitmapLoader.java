package app.intro.editor.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

import app.media.util.MediaUtils;
import app.template.model.VideoInfo;

import com.videos.selvolor.R;

/**
 * Sizes, fitting, decoding, video metadata and the watermark bitmap.
 */
public class BitmapLoader {

	public static float dpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * The largest w:h size that fits in maxW x maxH, as {width, height}.
	 */
	public static int[] getFitSize(int w, int h, int maxW, int maxH) {
		if ((long) w * maxH > (long) h * maxW) {
			return new int[]{maxW, Math.round((float) maxW * h / w)};
		}
		return new int[]{Math.round((float) maxH * w / h), maxH};
	}

	/**
	 * File path of a plain, file: or MediaStore content: uri; null otherwise.
	 */
	public static String getPathFromUri(Uri uri, Context context) {
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		if ("content".equals(scheme)) {
			String path = null;
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			return path;
		}
		return null;
	}

	/**
	 * Decodes the image upright, sampled so that its larger side stays within maxSide.
	 */
	public static Bitmap decodeBitmap(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		int rotation = MediaUtils.getExifRotation(path);
		if (bitmap != null && rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * Loads a background image given as "path:left:top:width:height" (crop fractions, as
	 * CropActivity returns it) and cuts that part out.
	 */
	public static Bitmap loadBitmap(String path, Context context) {
		String[] crop = path.split(":");
		int n = crop.length;
		String file = path;
		for (int i = 0; i < 4 && file.lastIndexOf(':') >= 0; i++) {
			file = file.substring(0, file.lastIndexOf(':'));
		}
		Bitmap bitmap = decodeBitmap(file, 2048);
		int left = (int) (Float.parseFloat(crop[n - 4]) * bitmap.getWidth());
		int top = (int) (Float.parseFloat(crop[n - 3]) * bitmap.getHeight());
		int width = Math.min((int) (Float.parseFloat(crop[n - 2]) * bitmap.getWidth()), bitmap.getWidth() - left);
		int height = Math.min((int) (Float.parseFloat(crop[n - 1]) * bitmap.getHeight()), bitmap.getHeight() - top);
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	/**
	 * Width, height (as shown, after rotation) and duration in ms of a video; null when the file
	 * is not a readable video.
	 */
	public static VideoInfo getVideoInfo(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			if (width == null || height == null || duration == null) {
				return null;
			}
			VideoInfo info = new VideoInfo();
			info.path = path;
			info.width = Integer.parseInt(width);
			info.height = Integer.parseInt(height);
			info.duration = Long.parseLong(duration);
			if ("90".equals(rotation) || "270".equals(rotation)) {
				info.width = Integer.parseInt(height);
				info.height = Integer.parseInt(width);
			}
			return info;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The app name on a dark rounded label, a quarter of width wide; scale shrinks the dp-based
	 * corner radius and text size with the canvas.
	 */
	public static Bitmap createWatermarkBitmap(Context context, int width, float scale) {
		int markWidth = Math.max(width / 4, 1);
		int markHeight = Math.max(markWidth / 4, 1);
		Bitmap bitmap = Bitmap.createBitmap(markWidth, markHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(160, 0, 0, 0));
		float radius = dpToPx(context, 4.0f) * scale;
		canvas.drawRoundRect(new RectF(0, 0, markWidth, markHeight), radius, radius, paint);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(markHeight * 0.5f);
		String name = context.getString(R.string.app_name);
		float textWidth = textPaint.measureText(name);
		if (textWidth > markWidth * 0.9f) {
			textPaint.setTextSize(textPaint.getTextSize() * markWidth * 0.9f / textWidth);
		}
		canvas.drawText(name, markWidth / 2.0f, (markHeight - textPaint.ascent() - textPaint.descent()) / 2.0f, textPaint);
		return bitmap;
	}

	/**
	 * The string with the typeface applied to all of it.
	 */
	public static CharSequence getStyledText(Context context, final Typeface typeface, int resId) {
		SpannableString text = new SpannableString(context.getString(resId));
		text.setSpan(new MetricAffectingSpan() {
			@Override
			public void updateMeasureState(TextPaint paint) {
				paint.setTypeface(typeface);
			}

			@Override
			public void updateDrawState(TextPaint paint) {
				paint.setTypeface(typeface);
			}
		}, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
