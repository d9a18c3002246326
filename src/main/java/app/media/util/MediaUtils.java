/*
 * Static helpers for the media editing code, covering task and process status checks, an RSA-SHA1
 * signature check, rectangle fitting, stream hashing and reading, touch hit tests, EXIF
 * orientation handling, Volley and HTTP header helpers, bitmap rotation through a Glide pool and
 * OpenGL texture upload. The four text splitters share one path: each loads a typeface from an
 * asset path, asks findFittingTextSize for the largest size that fits the box, lays the text out
 * centered in a StaticLayout as wide as the box, and emits TemplateRegion objects whose bounds are
 * in layout coordinates starting at 0,0, not at the box origin. renderTextBitmap takes one such
 * region and redraws its label with its stored font and size into a bitmap as wide as its bounds.
 * The one field, appContext, is not read by any method here; the rest work from their arguments,
 * apart from isNotCropping, which asks CropOverlayView.
 */
package app.media.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.media.audio.model.ItemData;
import app.picker.media.loader.CursorLoaderCallbacks;
import app.picker.media.loader.MediaLoadCallback;
import app.template.model.TemplateRegion;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.dorvinia.textro.crop.CropOverlayView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MediaUtils {

    /**
     * Process-wide Context kept in a static field with the static-context lint suppressed; nothing
     * in this class reads or writes it, so whoever assigns it decides how long that Context stays
     * reachable.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Returns false without calling cancel when the task is null or already cancelled; otherwise
     * returns cancel(true), which interrupts a running task and is false when the task has already
     * finished.
     */
    public static boolean cancelTask(AsyncTask task) {
        return task != null && !task.isCancelled() && task.cancel(true);
    }

    /**
     * Copies only the hasAlpha flag from bitmap to copy; a null copy is ignored, but bitmap itself
     * must be non-null. setHasAlpha needs API 12, hence the annotation.
     */
    @TargetApi(12)
    public static void copyAlphaFlag(Bitmap bitmap, Bitmap copy) {
        if (copy != null) {
            copy.setHasAlpha(bitmap.hasAlpha());
        }
    }

    /**
     * Checks that str3, a Base64 SHA1withRSA signature, matches the bytes of str2 under str, a
     * Base64 X.509-encoded RSA public key. Any empty argument, an undecodable signature, a failed
     * verify, or an algorithm, key or signature exception during verification gives false with a
     * log line. A key string that is not valid Base64 or does not parse as X.509 throws
     * IllegalArgumentException, and a missing RSA KeyFactory throws RuntimeException, so those
     * cases reach the caller instead of returning false.
     */
    public static boolean verifySignature(String str, String str2, String str3) {
        if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str3)) {
            PublicKey generatePublic;
            try {
                // Flag 0 is Base64.DEFAULT; decode errors here are not caught, unlike the
                // signature decode below.
                generatePublic = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(str, 0)));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                Log.e("IABUtil/Security", "Invalid key specification.");
                throw new IllegalArgumentException(e);
            }
            byte[] decode;
            try {
                decode = Base64.decode(str3, 0);
            } catch (IllegalArgumentException unused2) {
                Log.e("IABUtil/Security", "Base64 decoding failed.");
                return false;
            }
            try {
                Signature instance = Signature.getInstance("SHA1withRSA");
                instance.initVerify(generatePublic);
                // getBytes uses the platform default charset, so the signed data must match that
                // encoding of str2 for verify to succeed.
                instance.update(str2.getBytes());
                if (instance.verify(decode)) {
                    return true;
                }
                Log.e("IABUtil/Security", "Signature verification failed.");
                return false;
            } catch (NoSuchAlgorithmException unused3) {
                Log.e("IABUtil/Security", "NoSuchAlgorithmException.");
            } catch (InvalidKeyException unused4) {
                Log.e("IABUtil/Security", "Invalid key specification.");
            } catch (SignatureException unused5) {
                Log.e("IABUtil/Security", "Signature exception.");
            }
            return false;
        }
        Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
        return false;
    }

    /**
     * Uses the view's current size, so before layout both are 0 and the result is Rect(0,0,0,0):
     * both ratios are 0, width and height become 0, and the width branch puts top at 0.
     */
    public static Rect fitBitmapInView(Bitmap bitmap, View view) {
        return fitRectInside(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    /**
     * Scales srcWidth x srcHeight down to fit maxWidth x maxHeight keeping the aspect ratio,
     * and centers the result inside the target.
     */
    public static Rect fitRectInside(int srcWidth, int srcHeight, int maxWidth, int maxHeight) {
        double widthRatio;
        // A ratio is infinite when that side already fits, so it can never be the smaller ratio;
        // the source is only ever shrunk, never enlarged.
        if (maxWidth < srcWidth) {
            widthRatio = (double) maxWidth / (double) srcWidth;
        } else {
            widthRatio = Double.POSITIVE_INFINITY;
        }
        double heightRatio;
        if (maxHeight < srcHeight) {
            heightRatio = (double) maxHeight / (double) srcHeight;
        } else {
            heightRatio = Double.POSITIVE_INFINITY;
        }
        double height;
        double width;
        if (widthRatio == Double.POSITIVE_INFINITY && heightRatio == Double.POSITIVE_INFINITY) {
            height = srcHeight;
            width = srcWidth;
        } else if (widthRatio <= heightRatio) {
            width = maxWidth;
            height = (double) srcHeight * width / (double) srcWidth;
        } else {
            height = maxHeight;
            width = (double) srcWidth * height / (double) srcHeight;
        }
        // The binding side fills the target and only the other axis is centered; when neither
        // binds, both are. Continuing the example, width equals 100, so top = round((100-50)/2) =
        // 25 and the result is Rect(0,25,100,75). A 50x50 source in 100x100 keeps its size and
        // lands at Rect(25,25,75,75).
        int left = 0;
        int top;
        if (width == maxWidth) {
            top = (int) Math.round((maxHeight - height) / 2.0);
        } else if (height == maxHeight) {
            left = (int) Math.round((maxWidth - width) / 2.0);
            top = 0;
        } else {
            left = (int) Math.round((maxWidth - width) / 2.0);
            top = (int) Math.round((maxHeight - height) / 2.0);
        }
        // ceil keeps a fractional size from losing a pixel: a fit 12.5 wide becomes 13 wide.
        return new Rect(left, top, (int) Math.ceil(width) + left, (int) Math.ceil(height) + top);
    }

    public static File getAppFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Whitespace-only text counts as non-empty; only null or length 0 return true.
     */
    public static boolean isEmptyText(CharSequence charSequence) {
        if (charSequence == null || charSequence.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and returns the SHA-1 digest as 40 lowercase
     * hex characters. The stream is closed on every path, with close errors ignored. A missing
     * SHA1 algorithm or a read IOException logs and returns null; any other throwable, including
     * the one a null stream causes on its first read, is rethrown after closing the stream if
     * there is one.
     */
    public static String sha1Hex(InputStream inputStream) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            byte[] bArr = new byte[4096];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                instance.update(bArr, 0, read);
            }
            Formatter formatter = new Formatter();
            for (byte b : instance.digest()) {
                // Formatter renders a negative byte as its unsigned value, so each byte gives
                // exactly two digits; -1 becomes ff.
                formatter.format("%02x", b);
            }
            Log.d("MediaUtils", "SHA1 " + formatter.toString());
            String hex = formatter.toString();
            try {
                inputStream.close();
            } catch (IOException unused) {
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MediaUtils", "", e);
        } catch (IOException e2) {
            Log.e("MediaUtils", "", e2);
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException unused2) {
                }
            }
            throw th;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException unused3) {
            }
        }
        return null;
    }

    /**
     * Reads lines with the platform default charset and joins them with no separators, because
     * readLine drops line terminators: "a\nb" becomes "ab". Returns null on an IOException. The
     * stream is not closed here, so the caller keeps ownership of it.
     */
    public static String streamToString(InputStream inputStream) {
        try {
            String readLine;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            // append returns the builder itself, never null, so the loop ends only when readLine
            // returns null at end of stream.
            do {
                readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return stringBuilder.toString();
                }
            } while (stringBuilder.append(readLine) != null);
            return stringBuilder.toString();
        } catch (IOException e) {
            Log.e("MediaUtils", "error converting input stream to string", e);
            return null;
        }
    }

    /**
     * Reads CropOverlayView's static cropping flag and inverts it.
     */
    public static boolean isNotCropping() {
        return !CropOverlayView.isCropping();
    }

    /**
     * Hit test against a horizontal segment: true when x is inside the span and y is within radius
     * of it. Example: x=50, y=103 against left 0, right 100, edgeY 100 and radius 5 gives
     * |103-100| = 3 <= 5 and 0 < 50 < 100, so true; x=100 is false because the ends are excluded.
     */
    public static boolean isInsideXAndNearY(float x, float y, float left, float right, float edgeY, float radius) {
        float abs = Math.abs(y - edgeY);
        // x must lie strictly between left and right, and y within radius of edgeY inclusive.
        if (x <= left || x >= right || abs > radius) {
            return false;
        }
        return true;
    }

    /**
     * Vertical counterpart of isInsideXAndNearY. Example: x=98, y=40 against edgeX 100, top 0,
     * bottom 80 and radius 5 is true; y=80 is false.
     */
    public static boolean isCloseInXRange(float x, float y, float edgeX, float top, float bottom, float radius) {
        float abs = Math.abs(x - edgeX);
        // x must be within radius of edgeX inclusive, and y strictly between top and bottom.
        if (abs > radius || y <= top || y >= bottom) {
            return false;
        }
        return true;
    }

    /**
     * True when the point lies in the square of half-side radius centered on the corner, edges
     * included, because each axis is compared separately rather than the straight-line distance.
     * Example: (13,14) against corner (10,10) with radius 4 is true even though the straight-line
     * distance is 5.
     */
    public static boolean isCloseInBoth(float x, float y, float cornerX, float cornerY, float radius) {
        if (Math.abs(x - cornerX) > radius || Math.abs(y - cornerY) > radius) {
            return false;
        }
        return true;
    }

    /**
     * All four borders are excluded, so a point exactly on an edge, such as x == left, is outside.
     */
    public static boolean isPointInRect(float x, float y, float left, float top, float right, float bottom) {
        if (x <= left || x >= right || y <= top || y >= bottom) {
            return false;
        }
        return true;
    }

    /**
     * Computes f2 - (f3 - f) * f4. Example: f=10, f2=100, f3=30, f4=2 gives 100 - 20*2 = 60.
     */
    public static float unscaleToRange(float f, float f2, float f3, float f4) {
        return f2 - ((f3 - f) * f4);
    }

    /**
     * Computes f3 - (f2 - f) / f4; f4 = 0 yields an infinite or NaN result under float rules.
     * Example: f=10, f2=30, f3=100, f4=2 gives 100 - 20/2 = 90.
     */
    public static float inverseScale(float f, float f2, float f3, float f4) {
        return f3 - ((f2 - f) / f4);
    }

    /**
     * Computes f2 + (f3 - f) / f4, again dividing by f4. Example: f=10, f2=5, f3=30, f4=2 gives 5
     * + 20/2 = 15.
     */
    public static float scaleFromRange(float f, float f2, float f3, float f4) {
        return ((f3 - f) / f4) + f2;
    }

    /**
     * Steps from f by the difference f3 - f2 scaled by f4, so f4 = 0 returns f. Example: f=0,
     * f2=10, f3=20, f4=0.5 gives 5.
     */
    public static float interpolateValue(float f, float f2, float f3, float f4) {
        return (f3 - f2) * f4 + f;
    }

    /**
     * Returns the rotation in degrees that the file's EXIF orientation tag calls for, one of 0,
     * 90, 180 or 270.
     */
    public static int getExifRotation(String path) {
        try {
            String orientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(orientation)) {
                // Mirrored values, unknown values and any read or parse failure give 0.
                switch (Integer.parseInt(orientation)) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        return 0;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            }
        } catch (Exception unused) {
        }
        return 0;
    }

    /**
     * Lays the text out and returns one region per word, positioned on its line.
     */
    public static ArrayList<TemplateRegion> layoutTextBoxes(Context context, String charSequence, String str, RectF rectF) {
        ArrayList<TemplateRegion> arrayList = new ArrayList<>();
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        // The asset path str is also stored in each region so renderTextBitmap can reload the same
        // font; an asset that cannot be loaded makes createFromAsset throw, which is not caught
        // here.
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), str));
        // The fit is measured against a box of the target's size at the origin, so regions are
        // positioned relative to the box, not in its parent's coordinates.
        int textSize = findFittingTextSize(10, 1000, charSequence, new RectF(0.0f, 0.0f, rectF.width(), rectF.height()), textPaint);
        // findFittingTextSize leaves the paint at the last size it tried, so the chosen size must
        // be set again before measuring and laying out.
        textPaint.setTextSize((float) textSize);
        StaticLayout staticLayout = new StaticLayout(charSequence, textPaint, (int) rectF.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            int lineStart = staticLayout.getLineStart(i);
            int lineEnd = staticLayout.getLineEnd(i);
            Rect rect = new Rect();
            staticLayout.getLineBounds(i, rect);
            float lineLeft = staticLayout.getLineLeft(i);
            int lineTop = staticLayout.getLineTop(i);
            int lineBottom = staticLayout.getLineBottom(i);
            float f3 = (float) (lineBottom - lineTop);
            String subSequence = charSequence.substring(lineStart, lineEnd);
            // The trailing newline is dropped only from lines longer than one character; a line
            // holding just a newline keeps it and is then treated as whitespace, so it yields no
            // region.
            if (subSequence.length() > 1 && subSequence.substring(subSequence.length() - 1).equals("\n")) {
                subSequence = subSequence.substring(0, subSequence.length() - 1);
            }
            if (subSequence.length() > 0) {
                char[] toCharArray = subSequence.toCharArray();
                // inSpace starts true for a line beginning with whitespace so the first non-space
                // character records where its word starts; a line that starts with a letter keeps
                // the layout's line left as that word's start.
                boolean inSpace = toCharArray[0] == ' ' || toCharArray[0] == '\n';
                float x = lineLeft;
                String word = "";
                for (int i3 = 0; i3 < toCharArray.length; i3++) {
                    if (toCharArray[i3] != ' ' && toCharArray[i3] != '\n') {
                        if (inSpace) {
                            inSpace = false;
                            lineLeft = x;
                        }
                        word = new StringBuilder(word).append(toCharArray[i3]).toString();
                    } else {
                        if (!inSpace) {
                            String trimmed = word.trim();
                            if (trimmed.length() > 0) {
                                float measureText = textPaint.measureText(trimmed);
                                // Each word box runs from its start x to that plus the measured
                                // width of the whole word, and takes top and bottom from the line,
                                // so all words on a line share the height f3.
                                RectF bounds = new RectF(lineLeft, rect.top, measureText + lineLeft, rect.bottom);
                                arrayList.add(new TemplateRegion(i, textSize, trimmed, str, bounds, f3));
                            }
                            inSpace = true;
                        }
                        word = "";
                    }
                    // x advances by each character measured alone, whitespace included, so word
                    // starts come from summed single-character widths, which can differ slightly
                    // from measuring the prefix as one string. Example: for "ab cd" the second
                    // word starts at the line left plus the widths of a, b and the space.
                    x = textPaint.measureText(String.valueOf(toCharArray[i3])) + x;
                    // the last word of the line has no trailing space to close it
                    if (i3 == toCharArray.length - 1) {
                        word = word.trim();
                        if (word.length() > 0) {
                            float measureText = textPaint.measureText(word);
                            RectF bounds = new RectF(lineLeft, rect.top, measureText + lineLeft, rect.bottom);
                            arrayList.add(new TemplateRegion(i, textSize, word, str, bounds, f3));
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Polls without blocking: exitValue throws IllegalThreadStateException while the process runs.
     * A null process counts as finished.
     */
    public static boolean isProcessFinished(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException unused) {
            return false;
        }
    }

    /**
     * Returns one region per layout line, as wide as the measured width of its text. z trims each
     * line and drops lines that end up empty; z2 sets every region's left edge to 0 instead of the
     * centered line start.
     */
    public static ArrayList<TemplateRegion> wrapTextLines(Context context, String charSequence, String str, RectF rectF, boolean z, boolean z2) {
        ArrayList<TemplateRegion> arrayList = new ArrayList<>();
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), str));
        int findFittingTextSize = findFittingTextSize(10, 1000, charSequence, new RectF(0.0f, 0.0f, rectF.width(), rectF.height()), textPaint);
        textPaint.setTextSize((float) findFittingTextSize);
        StaticLayout staticLayout = new StaticLayout(charSequence, textPaint, (int) rectF.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            int lineStart = staticLayout.getLineStart(i);
            int lineEnd = staticLayout.getLineEnd(i);
            Rect rect = new Rect();
            staticLayout.getLineBounds(i, rect);
            float lineLeft = staticLayout.getLineLeft(i);
            if (z2) {
                lineLeft = 0.0f;
            }
            String subSequence = charSequence.substring(lineStart, lineEnd);
            // Trimming also removes a lone newline, so with z set a blank line is skipped; without
            // z a line of just a newline is kept as is, because the strip below needs more than
            // one character.
            if (z) {
                subSequence = subSequence.trim();
            }
            if (subSequence.length() > 1 && subSequence.substring(subSequence.length() - 1).equals("\n")) {
                subSequence = subSequence.substring(0, subSequence.length() - 1);
            }
            // Without z an empty line still gets a region holding a single space, so every layout
            // line appears in the result.
            if (subSequence.length() == 0) {
                if (z) {
                    continue;
                }
                subSequence = " ";
            }
            arrayList.add(new TemplateRegion(i, findFittingTextSize, subSequence, str, new RectF(lineLeft, rect.top, textPaint.measureText(subSequence) + lineLeft, (float) rect.bottom), (float) rect.height()));
        }
        return arrayList;
    }

    /**
     * Cuts each layout line into consecutive pieces of i characters and places them left to right,
     * each starting where the previous one ended; i must be positive. Example: with i = 3 the line
     * "hello w" gives ceil(7/3) = 3 pieces, "hel", "lo " and "w".
     */
    public static ArrayList<TemplateRegion> splitTextByChunks(Context context, String charSequence, String str, RectF rectF, int i) {
        ArrayList<TemplateRegion> arrayList = new ArrayList<>();
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), str));
        int findFittingTextSize = findFittingTextSize(10, 1000, charSequence, new RectF(0.0f, 0.0f, rectF.width(), rectF.height()), textPaint);
        textPaint.setTextSize((float) findFittingTextSize);
        StaticLayout staticLayout = new StaticLayout(charSequence, textPaint, (int) rectF.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        for (int i2 = 0; i2 < staticLayout.getLineCount(); i2++) {
            int lineStart = staticLayout.getLineStart(i2);
            int lineEnd = staticLayout.getLineEnd(i2);
            Rect rect = new Rect();
            staticLayout.getLineBounds(i2, rect);
            float lineLeft = staticLayout.getLineLeft(i2);
            int lineTop = staticLayout.getLineTop(i2);
            int lineBottom = staticLayout.getLineBottom(i2);
            float f = (float) (lineBottom - lineTop);
            String subSequence = charSequence.substring(lineStart, lineEnd);
            if (subSequence.length() > 1 && subSequence.substring(subSequence.length() - 1).equals("\n")) {
                subSequence = subSequence.substring(0, subSequence.length() - 1);
            }
            // cut the line into pieces of i characters each; the last piece takes what is left
            String[] strArr = new String[((int) Math.ceil((double) (((float) subSequence.length()) / ((float) i))))];
            int i4 = 0;
            while (i4 < strArr.length) {
                int i5 = i4 + 1;
                strArr[i4] = subSequence.substring((int) (((float) i4) * ((float) i)), Math.min((int) (((float) i5) * ((float) i)), subSequence.length()));
                i4 = i5;
            }
            int i6 = 0;
            while (i6 < strArr.length) {
                // A piece that is exactly one space only advances the cursor and gets no region;
                // this happens when i is 1 or when the last piece is a lone space.
                if (strArr[i6].equals(" ")) {
                    lineLeft += textPaint.measureText(strArr[i6]);
                } else {
                    float measureText = textPaint.measureText(strArr[i6]);
                    textPaint.getTextBounds(subSequence, i6, i6 + 1, new Rect());
                    float right = measureText + lineLeft;
                    arrayList.add(new TemplateRegion(i2, findFittingTextSize, strArr[i6], str, new RectF(lineLeft, rect.top, right, (float) rect.bottom), f));
                    lineLeft = right;
                }
                i6++;
            }
        }
        return arrayList;
    }

    /**
     * Returns one region per layout line using the rectangle from getLineBounds as-is, so its
     * horizontal extent is what the layout reports for the line rather than the measured text
     * width the other splitters use. No line is trimmed or skipped, so empty lines still produce
     * regions.
     */
    public static ArrayList<TemplateRegion> splitLinesIntoBoxes(Context context, String charSequence, String str, RectF rectF) {
        ArrayList<TemplateRegion> arrayList = new ArrayList<>();
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), str));
        int findFittingTextSize = findFittingTextSize(10, 1000, charSequence, new RectF(0.0f, 0.0f, rectF.width(), rectF.height()), textPaint);
        textPaint.setTextSize((float) findFittingTextSize);
        StaticLayout staticLayout = new StaticLayout(charSequence, textPaint, (int) rectF.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            int lineStart = staticLayout.getLineStart(i);
            int lineEnd = staticLayout.getLineEnd(i);
            Rect rect = new Rect();
            staticLayout.getLineBounds(i, rect);
            String subSequence = charSequence.substring(lineStart, lineEnd);
            if (subSequence.length() > 1 && subSequence.substring(subSequence.length() - 1).equals("\n")) {
                subSequence = subSequence.substring(0, subSequence.length() - 1);
            }
            arrayList.add(new TemplateRegion(i, findFittingTextSize, subSequence, str, new RectF((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom), (float) rect.height()));
        }
        return arrayList;
    }

    /**
     * Draws a region's label into a new ARGB_8888 bitmap whose width is the bounds width and whose
     * height is the bottom of the first laid-out line, so it is sized for one line of text. A
     * fontPath of "default" or "", or one that fails to load, falls back to Typeface.DEFAULT.
     */
    public static Bitmap renderTextBitmap(Context context, TemplateRegion templateRegion, int color) {
        String str2 = templateRegion.fontPath;
        Typeface create;
        if (!str2.equals("default") && !str2.equals("")) {
            try {
                create = Typeface.createFromAsset(context.getAssets(), str2);
            } catch (Exception e) {
                create = Typeface.DEFAULT;
                e.printStackTrace();
            }
        } else {
            create = Typeface.DEFAULT;
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(create);
        textPaint.setTextSize((float) templateRegion.textSize);
        textPaint.setColor(color);
        RectF rectF = templateRegion.bounds;
        String str = templateRegion.label;
        StaticLayout staticLayout = new StaticLayout(str, textPaint, (int) rectF.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        int i2 = templateRegion.textSize;
        float width = rectF.width();
        // a second paint and layout are used only to measure the glyph bounds
        TextPaint textPaint2 = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint2.density = context.getResources().getDisplayMetrics().density;
        textPaint2.setAntiAlias(true);
        textPaint2.setTypeface(create);
        textPaint2.setTextSize((float) i2);
        Rect rect = new Rect();
        textPaint2.getTextBounds(str, 0, str.length(), rect);
        StaticLayout staticLayout2 = new StaticLayout(str, textPaint2, (int) width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        int lineBottom = staticLayout2.getLineBottom(0);
        int lineBaseline = staticLayout2.getLineBaseline(0);
        float textTop = rect.top + lineBaseline;
        float textBottom = lineBaseline + rect.bottom;
        try {
            Bitmap createBitmap;
            // An odd or fractional width gets one extra pixel and the drawing moves right by 0.5
            // below, so a label 101 wide draws centered into 102 pixels. A width of 100.5
            // truncates to 100 before the extra pixel, giving 101.
            if (rectF.width() % 2.0f == 0.0f) {
                createBitmap = Bitmap.createBitmap((int) rectF.width(), lineBottom, Bitmap.Config.ARGB_8888);
            } else {
                createBitmap = Bitmap.createBitmap((int) rectF.width() + 1, lineBottom, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(createBitmap);
            canvas.save();
            // The vertical shift puts the top of the glyph ink at half the spare height. Example:
            // line bottom 60, baseline 45 and glyph bounds -30..5 give textTop 15 and textBottom
            // 50, so the shift is (60 - 35)/2 - 15 = -2.5 and the ink spans 12.5..47.5.
            canvas.translate(rectF.width() % 2.0f != 0.0f ? 0.5f : 0.0f, (lineBottom - (textBottom - textTop)) / 2.0f - textTop);
            staticLayout.draw(canvas);
            canvas.restore();
            return createBitmap;
        } catch (Error e2) {
            e2.printStackTrace();
            throw e2;
        }
    }

    /**
     * Binary search for the largest text size in [i, i2) whose lines fit inside rectF.
     */
    public static int findFittingTextSize(int i, int i2, String str, RectF rectF, TextPaint textPaint) {
        // Each probe splits the text only at explicit newlines, gives every piece an equal share
        // of the box height and requires each piece's measured width and the font spacing to fit
        // that share; layout wrapping is not simulated. hi starts at i2 - 1, so the upper bound is
        // exclusive. On a fit the search moves up; on a miss best and hi drop to mid - 1. The loop
        // can only end after a fit when low, mid and hi are equal, so when some size fits, best
        // ends as the largest one.
        int hi = i2 - 1;
        int best = i;
        while (i <= hi) {
            // Unsigned shift halves the sum correctly even if it overflows int.
            int mid = (i + hi) >>> 1;
            textPaint.setTextSize((float) mid);
            String str2;
            // A trailing newline gets a space appended because String.split drops trailing empty
            // strings: "ab\n" would split into one piece, but "ab\n " splits into "ab" and " ", so
            // the empty last line still takes its share of height. A lone "\n" becomes one space
            // and counts as one line.
            if (str.length() > 1) {
                if (str.substring(str.length() - 1).equals("\n")) {
                    str2 = str + " ";
                } else {
                    str2 = str;
                }
            } else if (str.length() == 1) {
                str2 = str.replace('\n', ' ');
            } else {
                str2 = str;
            }
            String[] split = str2.split("\n");
            int i7 = split.length;
            // Integer share of the height per line: a box 100 high with 3 lines gives 33 per line.
            int i8 = (int) rectF.height() / i7;
            RectF rectF2 = new RectF(0.0f, 0.0f, rectF.width(), (float) i8);
            RectF rectF3 = new RectF();
            int result = -1;
            for (int i9 = 0; i9 < i7; i9++) {
                rectF3.bottom = textPaint.getFontSpacing();
                rectF3.right = textPaint.measureText(split[i9]);
                rectF3.offsetTo(0.0f, 0.0f);
                // RectF.contains includes edges and is false when the share rectangle is empty, so
                // a width equal to the box fits but a zero-height share never does.
                if (!rectF2.contains(rectF3)) {
                    result = 1;
                    break;
                }
            }
            if (result >= 0) {
                if (result > 0) {
                    best = mid - 1;
                    hi = best;
                    continue;
                }
                return mid;
            }
            best = i;
            i = mid + 1;
        }
        return best;
    }

    /**
     * Builds a Volley queue that sends requests through HttpURLConnection via HurlStack and caches
     * responses on disk under cacheDir/volley, then starts it. Its dispatcher threads keep running
     * until stop() is called on the queue, and each call creates another queue with its own
     * threads.
     */
    public static RequestQueue createRequestQueue(Context context) {
        BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
        DiskBasedCache diskBasedCache = new DiskBasedCache(new File(context.getCacheDir(), "volley"));
        RequestQueue requestQueue = new RequestQueue(diskBasedCache, basicNetwork);
        // start() stops any dispatchers already running before fresh ones are created, so two
        // sets never run at once.
        requestQueue.start();
        return requestQueue;
    }

    /**
     * Parses an RFC 1123 style HTTP date in GMT with English day and month names and returns epoch
     * milliseconds; a string that does not match gives 0 and a log line. A new formatter is built
     * per call because SimpleDateFormat keeps mutable parse state and is not safe to share across
     * threads.
     */
    public static long parseHttpDate(String str) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return simpleDateFormat.parse(str).getTime();
        } catch (ParseException e) {
            Log.e("Volley", String.format(Locale.US, "Unable to parse dateStr: %s, falling back to 0", str), e);
            return 0;
        }
    }

    /**
     * Same pattern and zone as parseHttpDate; each call returns a separate instance, which should
     * be used by one thread at a time.
     */
    public static SimpleDateFormat createHttpDateFormat() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat;
    }

    /**
     * Finds the charset parameter of the Content-Type header, returning ISO-8859-1, the HTTP/1.1
     * default, when the header or parameter is missing. The map lookup and the parameter name are
     * case-sensitive, and quotes around the value are kept. Example: "text/html; charset=UTF-8"
     * splits into "text/html" and " charset=UTF-8", which trims to charset=UTF-8, so UTF-8 is
     * returned.
     */
    public static String getCharset(Map<String, String> map) {
        String contentType = map.get("Content-Type");
        if (contentType != null) {
            String[] split = contentType.split(";", 0);
            // Index 0 is the media type itself; a parameter with other than exactly one = is
            // skipped, as is "charset=" with no value, and the first charset found wins.
            for (int i = 1; i < split.length; i++) {
                String[] split2 = split[i].trim().split("=", 0);
                if (split2.length == 2 && split2[0].equals("charset")) {
                    return split2[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    /**
     * Applies an EXIF orientation constant, returning bitmap itself when no change is needed (0,
     * normal or any unlisted value) and otherwise a new or pooled bitmap; the input is not
     * recycled or returned to the pool here. Flips other than the horizontal one are built as a
     * rotation followed by a horizontal mirror.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, BitmapPool bitmapPool, int orientation) {
        Matrix matrix = new Matrix();
        if (orientation != 0) {
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180.0f);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90.0f);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90.0f);
                    break;
                default:
                    break;
            }
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        RectF rectF = new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
        // Mapping the source bounds gives the output size and how far the transform pushes the
        // image off the origin. Example: 100x50 rotated 90 maps to left -50, top 0, right 0,
        // bottom 100, so the output is 50x100.
        matrix.mapRect(rectF);
        int width = Math.round(rectF.width());
        int height = Math.round(rectF.height());
        Bitmap.Config bitmapConfig = getSafeConfig(bitmap);
        // The pool is asked for a bitmap of the output size and config; a null answer falls back
        // to a fresh allocation.
        Bitmap rotatedBitmap = bitmapPool.get(width, height, bitmapConfig);
        if (rotatedBitmap == null) {
            rotatedBitmap = Bitmap.createBitmap(width, height, bitmapConfig);
        }
        // Shifting by the negated mapped corner moves the transformed image back to start at 0,0;
        // in the example that is a shift of 50 to the right.
        matrix.postTranslate(-rectF.left, -rectF.top);
        new Canvas(rotatedBitmap).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        return rotatedBitmap;
    }

    /**
     * getConfig returns null when the bitmap's internal format is not one of the public configs,
     * so ARGB_8888 is used then.
     */
    public static Bitmap.Config getSafeConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * Only builds the path of an ffmpeg entry in the app files directory; it does not check that
     * the file exists.
     */
    public static String getFfmpegPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg";
    }

    /**
     * initLoader with id 2 reuses a loader already registered under that id instead of restarting
     * it; the same id is passed to the callbacks.
     */
    public static void startLoader(FragmentActivity fragmentActivity, MediaLoadCallback<ItemData> mediaLoadCallback) {
        fragmentActivity.getSupportLoaderManager().initLoader(2, null, new CursorLoaderCallbacks(fragmentActivity, mediaLoadCallback, 2));
    }

    /**
     * Uploads bitmap as a 2D texture with trilinear minification and returns its name, or 0 when
     * no name could be generated or bitmap is null, deleting the generated name in the null case.
     * A GL context must be current on the calling thread. bitmap is recycled after upload, so the
     * caller must not use it afterwards.
     */
    public static int createGlTexture(Bitmap bitmap) {
        String str = "TextureHelper";
        int[] iArr = new int[1];
        GLES20.glGenTextures(1, iArr, 0);
        if (iArr[0] == 0) {
            Log.w(str, "Could not generate a new OpenGLtexture object.");
            return 0;
        } else if (bitmap == null) {
            Log.w(str, "ResourceID  couldnotbedecoded.");
            GLES20.glDeleteTextures(1, iArr, 0);
            return 0;
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iArr[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // texImage2D copies the pixels into GL, which is why the bitmap can be recycled right
            // after.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            // Mipmaps are generated after the base level is uploaded, since
            // GL_LINEAR_MIPMAP_LINEAR samples them.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            // Unbinding leaves GL_TEXTURE_2D unbound so later texture calls cannot change this
            // texture by accident.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return iArr[0];
        }
    }
}
