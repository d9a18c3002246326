/*
 * Builds an animated text scene inside a native renderer and forwards surface events to it. The
 * constructor creates the native object and adds fixed background layers. It then reads a
 * template, a color set and the template's element list from the database, and passes each element
 * to renderElement. renderElement and its helper methods wrap and measure the user text, draw each
 * line, word or chunk to a bitmap, upload it as a GL texture, and register text, line, rectangle
 * and background components against the native handle. Positions come from normalizeRect, and
 * times come from the element's startTime, duration, interval and spacing. The text cases
 * overwrite totalTime, and the mask and blink cases also replace timeArray; both values are sent
 * to native code only after every element has been built.
 */
package com.dorvinia.textro;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.media.util.MediaUtils;
import app.premium.RenderCallback;
import app.premium.engine.database.DatabaseHelperUtil;
import app.template.model.ColorItem;
import app.template.model.ElementSpec;
import app.template.model.TemplateRegion;
import app.template.model.TemplateText;
import app.intro.editor.utils.BitmapLoader;
import app.premium.engine.util.ComponentBuffer;

import java.util.ArrayList;

/**
 * Builds the native animation scene for a text template and forwards surface events to it.
 */
public class TemplateSystemNative {
    public ComponentBuffer components;
    /**
     * Handle returned by CreateObjectNative, which every native call receives as its first
     * argument. It stays 0 when the constructor fails before the native object is created.
     */
    public long nativeHandle;
    /**
     * Scene length, in the same time units as the element start times. Each text render case
     * overwrites it, so the last element built decides the value sent by SetAnimationTotalTime and
     * returned, plus one, by getDuration.
     */
    public float totalTime;
    /**
     * Key times passed to SetTimeArray. It starts empty, and only renderTextMask and
     * renderTextBlink replace it.
     */
    public float[] timeArray;
    /**
     * Set to false, together with initError, when an Error or Exception escapes the constructor's
     * try block; failures there are recorded rather than thrown.
     */
    public boolean initialized;
    public Throwable initError;
    /**
     * Used for assets, display density and database access by every text layout and bitmap helper
     * below.
     */
    public Context context;
    /**
     * The user text that every text case lays out. It is stored from the constructor argument
     * before any element is rendered.
     */
    public String text;
    /**
     * Canvas width in pixels. Element fractions are multiplied by it, and normalizeRect uses it
     * for horizontal centering.
     */
    public float width;
    /**
     * Canvas height in pixels. normalizeRect divides every coordinate by it, so it is the unit of
     * the native coordinate space.
     */
    public float height;

    public final native void CreateAnimatedBackgroundComponent(long handle, float x, float y, float width, float height, int color, int speed);

    public final native void CreateAnimatedBlinkBackgroundComponent(long handle, float x, float y, float width, float height, int[] colors, int speed);

    /**
     * TEXT_DISPLAY passes each line's highlight left and right edges here, together with the
     * previous line's edges as fromLeft and fromRight.
     */
    public final native void CreateAnimatedRectComponent(long handle, float left, float top, float right, float height, float fromLeft, float fromRight, int color, float startTime, float duration, float interval, float spacing);

    public final native void CreateBlinkTextComponent(long handle, float x, float y, float width, float height, float groupX, float groupY, float groupWidth, float groupHeight, float rotation, int textureId, int[] colors, float startTime, float duration, float interval, float spacing, float inAnimation, float holdAnimation, float outAnimation, float inAnimationAlt, float holdAnimationAlt, float outAnimationAlt);

    public final native void CreateClockTextComponent(long handle, float x, float y, float width, float height, float groupX, float groupY, float groupWidth, float groupHeight, float rotation, int textureId, float startRotation, float endRotation, float startTime, float duration, float interval, float spacing, float inAnimation, float holdAnimation, float outAnimation, float inAnimationAlt, float holdAnimationAlt, float outAnimationAlt);

    public final native void CreateColorBackgroundComponent(long handle, float x, float y, float width, float height, int color);

    public final native void CreateColorBlinkBackgroundComponent(long handle, float x, float y, float width, float height, int[] colors, float startTime, float duration, float interval, float spacing);

    public final native void CreateGradientBackgroundComponent(long handle, float x, float y, float width, float height, int startColor, int endColor, int speed);

    public final native void CreateGradientBlinkBackgroundComponent(long handle, float x, float y, float width, float height, int[] startColors, int endColor, int speed);

    public final native void CreateLineComponent(long handle, float x, float y, float width, float height, float[] start, float[] end, float thickness, int color, float offset, float startTime, float duration, float spacing);

    public final native void CreateMagicLineComponent(long handle, float x, float y, float width, float height, float[] start, float[] end, float thickness, int color, float offset, float startTime, float duration, float interval, float spacing);

    /**
     * Creates the native scene object and returns the handle that all other native methods below
     * require.
     */
    public final native long CreateObjectNative(Context context, AssetManager assetManager, String filesDir);

    public final native void CreateRectangleComponent(long handle, float x, float y, float width, float height, float[] origin, float rectWidth, float rectHeight, float thickness, int color, float startTime, float duration, float interval, float spacing);

    public final native void CreateTextComponent(long handle, float x, float y, float width, float height, float groupX, float groupY, float groupWidth, float groupHeight, float rotation, int textureId, float startTime, float duration, float interval, float spacing, float inAnimation, float holdAnimation, float outAnimation, float inAnimationAlt, float holdAnimationAlt, float outAnimationAlt);

    public final native void CreateTextureBackgroundComponent(long handle, float x, float y, float width, float height, int textureId);

    public final native void CreateWatermarkComponent(long handle, float x, float y, float width, float height, int textureId);

    public final native void DeleteObjectNative(long handle);

    public final native void DrawFrameNative(long handle, float time, float progress);

    public static native int[] getVideoRecorderParamsJNI(Context context);

    public final native void ResetComponent(long handle);

    /**
     * Called once, at the end of the constructor, after all elements have been rendered.
     */
    public final native void SetAnimationTotalTime(long handle, float totalTime);

    /**
     * Also called once at the end of the constructor, so the array reflects whichever mask or
     * blink element ran last.
     */
    public final native void SetTimeArray(long handle, float[] timeArray);

    public final native void SurfaceChangedNative(long handle, int width, int height);

    public final native void SurfaceCreatedNative(long handle);

    /**
     * Builds the whole scene eagerly in a fixed order: native object, base layers, an optional
     * image layer, database-driven elements, timing, then an optional watermark. The watermark
     * size arguments size only the watermark, while element layout uses width and height.
     */
    public TemplateSystemNative(Context context, String bgPath, int templateId, int colorId, String fontName, String text, float width, float height, float watermarkWidth, float watermarkHeight, int recorderAudioBitrate, boolean useWatermark, RenderCallback callback) {
        this.components = new ComponentBuffer();
        this.initialized = true;
        this.initError = null;
        // Defaults are set before the try block, so a failure leaves a zero handle, zero total
        // time and an empty time array.
        this.nativeHandle = 0L;
        this.totalTime = 0.0f;
        this.timeArray = new float[0];
        this.context = context;
        try {
            // The native object must exist first, because every Create call below needs its
            // handle.
            this.nativeHandle = CreateObjectNative(context, context.getAssets(), context.getFilesDir().getAbsolutePath());
            // text, width and height must be stored before any component is built, because
            // normalizeRect and renderElement read them from the fields.
            this.text = text;
            this.width = width;
            this.height = height;
            // On a 1080 by 1920 canvas this gives x 0.21875, y 0, w 0.5625 and h 1, which is the
            // canvas centered in height-normalized space.
            float[] radius = normalizeRect(0.0f, 0.0f, width, height);
            // This magenta layer covers the unit square from 0 to 1, not the canvas rect. It is
            // added before the canvas-sized layers.
            CreateColorBackgroundComponent(this.nativeHandle, 0.0f, 0.0f, 1.0f, 1.0f, Color.MAGENTA);
            CreateColorBackgroundComponent(this.nativeHandle, radius[0], radius[1], radius[2], radius[3], Color.GREEN);
            // The casts truncate fractional sizes, for example 1080.7 becomes 1080. A size below
            // one pixel makes createBitmap throw, and the catch below records that failure.
            Bitmap bgBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            bgBitmap.eraseColor(Color.BLACK);
            int texId = MediaUtils.createGlTexture(bgBitmap);
            // The black canvas-sized texture is always added. Without a background path, it is the
            // layer directly under the elements.
            CreateTextureBackgroundComponent(this.nativeHandle, radius[0], radius[1], radius[2], radius[3], texId);
            if (bgPath != null) {
                float[] radius2 = normalizeRect(0.0f, 0.0f, width, height);
                // The image loaded from bgPath is uploaded and placed over the same canvas rect,
                // above the black layer.
                int texId2 = MediaUtils.createGlTexture(BitmapLoader.loadBitmap(bgPath, context));
                CreateTextureBackgroundComponent(this.nativeHandle, radius2[0], radius2[1], radius2[2], radius2[3], texId2);
            }
            DatabaseHelperUtil database = DatabaseHelperUtil.getInstance(context);
            // The template supplies both the default color id and the element group id used below.
            TemplateText template = database.getTemplate(templateId);
            // A positive colorId selects that color; zero or negative falls back to the color
            // the template's default colour.
            ColorItem color = colorId > 0 ? database.getColor(colorId) : database.getColor(template.defaultColorId);
            database.close();
            ArrayList<ElementSpec> elements = database.getElements(template.elementGroupId);
            // Elements are rendered in database order. Each text case overwrites totalTime, so a
            // later element's timing replaces an earlier one's.
            for (int i = 0; i < elements.size(); i++) {
                ElementSpec element = elements.get(i);
                // A non-null fontName overrides the font stored on every element of the template
                // before that element is laid out.
                if (fontName != null) {
                    element.fontName = fontName;
                }
                renderElement(element, color);
            }
            // Time values are sent only after the loop, because the render cases replace timeArray
            // and totalTime while they build.
            SetTimeArray(this.nativeHandle, this.timeArray);
            SetAnimationTotalTime(this.nativeHandle, this.totalTime);
            if (useWatermark) {
                // Ratio of watermark width to canvas width. For example, 720 over 1080 gives about
                // 0.667, which scales both the mark bitmap and its padding.
                float scale = watermarkWidth / this.width;
                Bitmap mark = BitmapLoader.createWatermarkBitmap(context, (int) watermarkWidth, scale);
                float padding = BitmapLoader.dpToPx(context, 2.0f) * scale;
                // Places the mark at the bottom-right corner of the watermark area, inset by the
                // scaled 2 dp padding on both axes. The rect is then normalized against the canvas
                // fields.
                float[] watermark = normalizeRect(watermarkWidth - mark.getWidth() - padding, watermarkHeight - mark.getHeight() - padding, mark.getWidth(), mark.getHeight());
                int texId3 = MediaUtils.createGlTexture(mark);
                CreateWatermarkComponent(this.nativeHandle, watermark[0], watermark[1], watermark[2], watermark[3], texId3);
            }
        } catch (Error | Exception e) {
            this.initError = e;
            this.initialized = false;
        }
    }

    /**
     * Chooses the components for one element from element.type. Each case converts the element's
     * fractional box to pixels using the canvas fields and registers components with the native
     * handle, and the text cases finish by writing totalTime. Types that match no case add
     * nothing.
     */
    public final void renderElement(ElementSpec element, ColorItem color) {
        switch (element.type) {
            case "BACKGROUND": {
                // Element x, y, width and height are fractions of the canvas. For example, x 0.1
                // on a 1080-wide canvas is 108 px before normalizeRect converts it.
                float[] radius = normalizeRect(element.x * this.width, element.y * this.height, element.width * this.width, element.height * this.height);
                // color.type decides which kind of background is built; the color strings must
                // parse, or Color.parseColor throws.
                switch (color.type) {
                    case "SOLID":
                        CreateColorBackgroundComponent(this.nativeHandle, radius[0], radius[1], radius[2], radius[3], Color.parseColor(color.color));
                        break;
                    case "GRADIENT":
                        CreateGradientBackgroundComponent(this.nativeHandle, radius[0], radius[1], radius[2], radius[3], Color.parseColor(color.gradientStart), Color.parseColor(color.gradientEnd), color.speed);
                        break;
                    case "ANIMATED":
                        CreateAnimatedBackgroundComponent(this.nativeHandle, radius[0], radius[1], radius[2], radius[3], Color.parseColor(color.color), color.speed);
                        break;
                    default:
                        // "IMAGE" and unknown types add no component here
                        break;
                }
                break;
            }
            // Blink backgrounds pair the base color with blinkColor in a two-entry array that the
            // native side receives as one argument.
            case "BACKGROUND_BLINK": {
                float timeStart = element.startTime;
                float duration = element.duration;
                float interval = element.interval;
                float spacing = element.spacing;
                // blinkColor is parsed before the type switch, so it must be a valid color even
                // when the type matches no case.
                int blinkColor = Color.parseColor(color.blinkColor);
                float[] radius = normalizeRect(element.x * this.width, element.y * this.height, element.width * this.width, element.height * this.height);
                switch (color.type) {
                    case "SOLID":
                        CreateColorBlinkBackgroundComponent(this.nativeHandle, radius[0], radius[1], radius[2], radius[3], new int[]{Color.parseColor(color.color), blinkColor}, timeStart, duration, interval, spacing);
                        break;
                    case "GRADIENT":
                        // The gradient variant passes the gradient start and the blink color as
                        // the array, the gradient end separately, and only speed instead of the
                        // element's timing values.
                        CreateGradientBlinkBackgroundComponent(this.nativeHandle, radius[0], radius[1], radius[2], radius[3], new int[]{Color.parseColor(color.gradientStart), blinkColor}, Color.parseColor(color.gradientEnd), color.speed);
                        break;
                    case "ANIMATED":
                        CreateAnimatedBlinkBackgroundComponent(this.nativeHandle, radius[0], radius[1], radius[2], radius[3], new int[]{Color.parseColor(color.color), blinkColor}, color.speed);
                        break;
                    default:
                        break;
                }
                break;
            }
            case "TEXT_DOWN_TOWN": {
                float totalHeight = 0.0f;
                String text = this.text;
                float canvasWidth = this.width;
                float canvasHeight = this.height;
                // Must run before the element box is read below, because it shrinks element.height
                // and moves element.y for texts of one to four lines.
                fitLinesToHeight(element, text);
                int textColor = Color.parseColor(color.blinkColor);
                // Lines are laid out in upper case and without trimming, unlike TEXT_TREND, which
                // trims first.
                String textUpper = text.toUpperCase();
                float left = element.x * canvasWidth;
                float top = element.y * canvasHeight;
                float boxWidth = element.width * canvasWidth;
                float boxHeight = element.height * canvasHeight;
                RectF box = new RectF(left, top, left + boxWidth, top + boxHeight);
                ArrayList<TemplateRegion> lines = MediaUtils.wrapTextLines(this.context, textUpper, element.fontName, box, true, false);
                int linesCount = lines.size();
                // With no wrapped lines the case ends without components and leaves totalTime as
                // it was.
                if (linesCount == 0) {
                    break;
                }
                // The minimum searches start from the box size, so minLeft and minTop never exceed
                // boxWidth and boxHeight.
                float minLeft = boxWidth;
                float minTop = boxHeight;
                float maxWidth = 0.0f;
                // Collects the group box: the smallest left and top, the widest line, and the sum
                // of all line heights.
                for (int i = 0; i < linesCount; i++) {
                    RectF bounds = lines.get(i).bounds;
                    minLeft = Math.min(minLeft, bounds.left);
                    minTop = Math.min(minTop, bounds.top);
                    maxWidth = Math.max(maxWidth, bounds.width());
                    totalHeight = bounds.height() + totalHeight;
                }
                // The group rect is a fraction of each canvas dimension, unlike the component
                // rect, which goes through normalizeRect.
                float groupX = minLeft / canvasWidth;
                float groupY = minTop / canvasHeight;
                float groupWidth = maxWidth / canvasWidth;
                float groupHeight = totalHeight / canvasHeight;
                // Centers the stacked lines vertically. A 600 px box with three 120 px lines
                // leaves 240 px, so the lines start 120 px down.
                float yOffset = (box.height() - totalHeight) / 2.0f;
                float startTime = element.startTime;
                float duration = element.duration;
                float interval = element.interval;
                float spacing = element.spacing;
                // Stagger between line starts. A duration of 1.5 over three lines starts them at
                // 0, 0.5 and 1.0 after startTime.
                float lineDelay = duration / linesCount;
                // Hold time grows with the line count, for example an interval of 1 over three
                // lines holds for 3.
                float holdTime = interval * linesCount;
                float flyIn = animationCode("LOCAL_FLY_IN_TOP");
                float noAnim = animationCode("NO_ANIM");
                float flyOut = animationCode("LOCAL_FLY_OUT_BOTTOM");
                for (int i = 0; i < linesCount; i++) {
                    TemplateRegion region = lines.get(i);
                    int texId = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, region, textColor));
                    RectF bounds = region.bounds;
                    // Every line starts at the box's left edge. Only its top moves, by its own
                    // offset within the layout plus the centering offset.
                    float[] points = normalizeRect(box.left, box.top + bounds.top + yOffset, bounds.width(), bounds.height());
                    CreateTextComponent(this.nativeHandle, points[0], points[1], points[2], points[3], groupX, groupY, groupWidth, groupHeight, 0.0f, texId, i * lineDelay + startTime, duration, holdTime, spacing, flyIn, noAnim, flyOut, flyIn, noAnim, flyOut);
                }
                // The first term equals the last line's start offset, (linesCount - 1) *
                // lineDelay. With startTime 0, duration 1.5, three lines, interval 1 and spacing
                // 0.5, this gives 1.0 + 1.5 + 3 + 0.5 = 6.0.
                this.totalTime = duration - lineDelay + startTime + duration + holdTime + spacing;
                break;
            }
            case "TEXT_DISPLAY": {
                String text = this.text;
                float canvasWidth = this.width;
                float canvasHeight = this.height;
                // text_color is the default and is parsed first. SOLID and ANIMATED replace it
                // with color.color, and GRADIENT with gradientStart, so the stored text_color is
                // drawn only for other types.
                int textColor = Color.parseColor(color.text_color);
                if (color.type.equals("SOLID") || color.type.equals("ANIMATED")) {
                    textColor = Color.parseColor(color.color);
                } else if (color.type.equals("GRADIENT")) {
                    textColor = Color.parseColor(color.gradientStart);
                }
                // Trims the text and collapses runs of spaces. Newlines are kept, so the wrapper
                // still sees the user's line breaks.
                String line = text.trim().replaceAll(" +", " ");
                float left = element.x * canvasWidth;
                float top = element.y * canvasHeight;
                float boxWidth = element.width * canvasWidth;
                float boxHeight = element.height * canvasHeight;
                RectF box = new RectF(left, top, boxWidth + left, boxHeight + top);
                // This case has no empty check. Zero lines add no components and leave totalTime
                // equal to startTime.
                ArrayList<TemplateRegion> lines = MediaUtils.wrapTextLines(this.context, line, element.fontName, box, true, false);
                int linesCount = lines.size();
                float startTime = element.startTime;
                float duration = element.duration;
                float interval = element.interval;
                float spacing = element.spacing;
                float prevLeft = 0.0f;
                float prevRight = 0.0f;
                for (int i = 0; i < linesCount; i++) {
                    TemplateRegion region = lines.get(i);
                    RectF bounds = region.bounds;
                    float lineHeight = bounds.height();
                    // Each line is centered on its own in the box rather than stacked, so all
                    // lines share the same vertical position and are told apart only by their
                    // timing.
                    float yOffset = (box.height() - lineHeight) / 2.0f;
                    int texId = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, region, textColor));
                    // These are fractions of each canvas dimension. The rect below multiplies them
                    // back to pixels before normalizeRect.
                    float x = (box.left + bounds.left) / canvasWidth;
                    float y = (box.top + yOffset) / canvasHeight;
                    float w = bounds.width() / canvasWidth;
                    float h = bounds.height() / canvasHeight;
                    float position = i;
                    // Lines follow one another with no overlap: line i starts at startTime + i *
                    // (duration + interval). With startTime 0.5, duration 1 and interval 2, the
                    // third line starts at 6.5.
                    float lineStart = position * interval + (duration * position + startTime);
                    // The highlight extends 0.02 of the canvas width past each side of the text.
                    float rectLeft = x - 0.02f;
                    float rectRight = x + w + 0.02f;
                    // The first line's highlight starts from the full 0 to 1 span, so it narrows
                    // onto the first line rather than sliding from another line.
                    if (i == 0) {
                        prevLeft = 0.0f;
                        prevRight = 1.0f;
                    }
                    // The highlight rect slides from the previous line's extent to this one
                    CreateAnimatedRectComponent(this.nativeHandle, rectLeft, y, rectRight, h, prevLeft, prevRight, Color.parseColor(color.blinkColor), lineStart, duration, interval, spacing);
                    float[] points = normalizeRect(x * canvasWidth, y * canvasHeight, w * canvasWidth, h * canvasHeight);
                    // Only the last iteration sets spacing to zero, so earlier lines keep the
                    // element spacing. The highlight for the last line was already created above
                    // with the original value.
                    spacing = linesCount - 1 == i ? 0.0f : spacing;
                    CreateTextComponent(this.nativeHandle, points[0], points[1], points[2], points[3], x, y, w, h, 0.0f, texId, lineStart, duration, interval, spacing, animationCode("LOCAL_FLY_IN_TOP"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"), animationCode("LOCAL_FLY_IN_TOP"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"));
                    // Remembers this line's highlight edges as the starting extent for the next
                    // line's highlight.
                    prevLeft = rectLeft;
                    prevRight = rectRight;
                }
                float count = linesCount;
                // Three lines with startTime 0.5, duration 1 and interval 2 give 3 * 2 + 3 * 1 +
                // 0.5 = 9.5. Spacing is not added here.
                this.totalTime = count * interval + (count * duration + startTime);
                break;
            }
            case "TEXT_TREND": {
                String text = this.text;
                float canvasWidth = this.width;
                float canvasHeight = this.height;
                fitLinesToHeight(element, text);
                int textColor = Color.parseColor(color.blinkColor);
                // The text is trimmed and upper-cased before wrapping, and the wrapper flags
                // differ from TEXT_DOWN_TOWN.
                String textUpper = text.trim().toUpperCase();
                float left = element.x * canvasWidth;
                float top = element.y * canvasHeight;
                float boxWidth = element.width * canvasWidth;
                float boxHeight = element.height * canvasHeight;
                RectF box = new RectF(left, top, left + boxWidth, top + boxHeight);
                ArrayList<TemplateRegion> lines = MediaUtils.wrapTextLines(this.context, textUpper, element.fontName, box, false, true);
                int linesCount = lines.size();
                if (linesCount == 0) {
                    break;
                }
                float minLeft = boxWidth;
                float minTop = boxHeight;
                float maxWidth = 0.0f;
                float totalHeight = 0.0f;
                for (int i = 0; i < linesCount; i++) {
                    RectF bounds = lines.get(i).bounds;
                    minLeft = Math.min(minLeft, bounds.left);
                    minTop = Math.min(minTop, bounds.top);
                    maxWidth = Math.max(maxWidth, bounds.width());
                    totalHeight = bounds.height() + totalHeight;
                }
                float groupX = minLeft / canvasWidth;
                float groupY = minTop / canvasHeight;
                float groupWidth = maxWidth / canvasWidth;
                float groupHeight = totalHeight / canvasHeight;
                float yOffset = (box.height() - totalHeight) / 2.0f;
                float startTime = element.startTime;
                float duration = element.duration;
                float interval = element.interval;
                float spacing = element.spacing;
                float lineDelay = duration / linesCount;
                float holdTime = interval * linesCount;
                for (int i = 0; i < linesCount; i++) {
                    TemplateRegion region = lines.get(i);
                    String label = region.label;
                    // A line containing any "#" is split into words, so that hashtag words can get
                    // their own timing. Other lines stay as one texture.
                    if (label.contains("#")) {
                        // Hashtag words get a colored block first, then the word flies in over it
                        ArrayList<TemplateRegion> words = MediaUtils.layoutTextBoxes(this.context, label, element.fontName, region.bounds);
                        // Every word of the line shares the line's staggered start, the same value
                        // a plain line would use.
                        float lineStart = i * lineDelay + startTime;
                        RectF lineBounds = region.bounds;
                        for (int j = 0; j < words.size(); j++) {
                            TemplateRegion word = words.get(j);
                            RectF wordBounds = word.bounds;
                            // The word position adds the box origin, the line's offset and the
                            // word's offset within the line. The word's top and height come from
                            // the line, so every word sits on the same band.
                            float x = box.left + lineBounds.left + wordBounds.left;
                            float y = box.top + lineBounds.top + yOffset;
                            float w = wordBounds.width();
                            float h = lineBounds.height();
                            float[] points = normalizeRect(x, y, w, h);
                            if (word.label.contains("#")) {
                                // A solid block the size of the word, filled with text_color. The
                                // int casts truncate, and a word narrower than one pixel would
                                // make createBitmap throw.
                                Bitmap highlight = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
                                highlight.eraseColor(Color.parseColor(color.text_color));
                                int bgTex = MediaUtils.createGlTexture(highlight);
                                // The block is slightly shorter than the word rect, by 0.002 in
                                // normalized height.
                                CreateTextComponent(this.nativeHandle, points[0], points[1], points[2], points[3] - 0.002f, groupX, groupY, groupWidth, groupHeight, 0.0f, bgTex, lineStart, duration, holdTime, spacing, animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"), animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"));
                                int newTex = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, word, textColor));
                                // The word starts one duration after its block, and its hold is
                                // one duration shorter, so both end at lineStart + duration +
                                // holdTime.
                                CreateTextComponent(this.nativeHandle, points[0], points[1], points[2], points[3], groupX, groupY, groupWidth, groupHeight, 0.0f, newTex, lineStart + duration, duration, holdTime - duration, spacing, animationCode("LOCAL_FLY_IN_BOTTOM"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"), animationCode("LOCAL_FLY_IN_BOTTOM"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"));
                            } else {
                                // Non-hashtag words in a hashtag line keep the plain-line timing
                                // and animations.
                                int wordTex = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, word, textColor));
                                CreateTextComponent(this.nativeHandle, points[0], points[1], points[2], points[3], groupX, groupY, groupWidth, groupHeight, 0.0f, wordTex, lineStart, duration, holdTime, spacing, animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"), animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"));
                            }
                        }
                    } else {
                        int mainTexId = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, region, textColor));
                        RectF bounds = region.bounds;
                        float[] points = normalizeRect(box.left + bounds.left, box.top + bounds.top + yOffset, bounds.width(), bounds.height());
                        CreateTextComponent(this.nativeHandle, points[0], points[1], points[2], points[3], groupX, groupY, groupWidth, groupHeight, 0.0f, mainTexId, i * lineDelay + startTime, duration, holdTime, spacing, animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"), animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_BOTTOM"));
                    }
                }
                // The same end-time formula as TEXT_DOWN_TOWN: the last line's stagger plus
                // duration, hold and spacing.
                this.totalTime = duration - lineDelay + startTime + duration + holdTime + spacing;
                break;
            }
            case "TEXT_SPLIT_LINE": {
                String text = this.text;
                float canvasWidth = this.width;
                float canvasHeight = this.height;
                fitLinesToHeight(element, text);
                int textColor = Color.parseColor(color.blinkColor);
                float left = element.x * canvasWidth;
                float top = element.y * canvasHeight;
                float boxWidth = element.width * canvasWidth;
                float boxHeight = element.height * canvasHeight;
                RectF box = new RectF(left, top, left + boxWidth, top + boxHeight);
                // Uses the raw, not upper-cased, text and splits it into line boxes inside the
                // shrunken element box.
                ArrayList<TemplateRegion> paragraphWord = MediaUtils.splitLinesIntoBoxes(this.context, text, element.fontName, box);
                int wordsCount = paragraphWord.size();
                if (wordsCount == 0) {
                    break;
                }
                float minLeft = boxWidth;
                float minTop = boxHeight;
                float maxWidth = 0.0f;
                float totalHeight = 0.0f;
                for (int i = 0; i < wordsCount; i++) {
                    RectF bounds = paragraphWord.get(i).bounds;
                    // Unlike the other cases, the minimums here include the box origin, so groupX
                    // and groupY are absolute canvas fractions.
                    minLeft = Math.min(minLeft, box.left + bounds.left);
                    minTop = Math.min(minTop, box.top + bounds.top);
                    maxWidth = Math.max(maxWidth, bounds.width());
                    totalHeight += bounds.height();
                }
                float groupX = minLeft / canvasWidth;
                float groupY = minTop / canvasHeight;
                float groupWidth = maxWidth / canvasWidth;
                float groupHeight = totalHeight / canvasHeight;
                float yOffset = (box.height() - totalHeight) / 2.0f;
                float startTime = element.startTime;
                float duration = element.duration;
                float interval = element.interval;
                float spacing = element.spacing;
                for (int i = 0; i < wordsCount; i++) {
                    TemplateRegion region = paragraphWord.get(i);
                    Bitmap bitmap = MediaUtils.renderTextBitmap(this.context, region, textColor);
                    // Each half is (int)(width / 2) pixels wide. A 300 px bitmap gives halves 0 to
                    // 150 and 150 to 300.
                    int texId0 = MediaUtils.createGlTexture(Bitmap.createBitmap(bitmap, 0, 0, (int) (bitmap.getWidth() / 2.0f), bitmap.getHeight()));
                    int texId1 = MediaUtils.createGlTexture(Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() / 2.0f), 0, (int) (bitmap.getWidth() / 2.0f), bitmap.getHeight()));
                    // The full bitmap is released once both halves exist; only the halves are
                    // uploaded.
                    bitmap.recycle();
                    RectF bounds = region.bounds;
                    float x = box.left + bounds.left;
                    float y = box.top + bounds.top + yOffset;
                    float w = bounds.width();
                    float h = bounds.height();
                    // An odd width is bumped up by one pixel, for example 301 becomes 302. A
                    // fractional width such as 300.5 also fails the test and becomes 301.5.
                    if (w % 2.0f != 0.0f) {
                        w += 1.0f;
                    }
                    // The half that enters first holds one duration longer. Both halves then end
                    // at startTime + 2 * duration + interval, because the second half starts one
                    // duration later with hold interval.
                    float holdTime = interval + duration;
                    float[] points = normalizeRect(x, y, w, h);
                    // Half of the normalized width, used as the width of both half-components.
                    float halfWidth = points[2] / 2.0f;
                    // Alternate lines swap which half flies in first
                    if (i % 2 == 0) {
                        // The right half is placed at normalized x 0.5, the horizontal center of
                        // the canvas in normalizeRect space, whatever the line's own x is.
                        CreateTextComponent(this.nativeHandle, 0.5f, points[1], halfWidth, points[3], groupX, groupY, groupWidth, groupHeight, 0.0f, texId1, startTime, duration, holdTime, spacing, animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_RIGHT"), animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_RIGHT"));
                        CreateTextComponent(this.nativeHandle, points[0], points[1], halfWidth + 8.0E-4f, points[3], groupX, groupY, groupWidth, groupHeight, 0.0f, texId0, startTime + duration, duration, interval, spacing, animationCode("LOCAL_FLY_IN_RIGHT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_LEFT"), animationCode("LOCAL_FLY_IN_RIGHT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_LEFT"));
                    } else {
                        CreateTextComponent(this.nativeHandle, points[0], points[1], halfWidth + 8.0E-4f, points[3], groupX, groupY, groupWidth, groupHeight, 0.0f, texId0, startTime, duration, holdTime, spacing, animationCode("LOCAL_FLY_IN_RIGHT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_LEFT"), animationCode("LOCAL_FLY_IN_RIGHT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_LEFT"));
                        CreateTextComponent(this.nativeHandle, 0.5f, points[1], halfWidth, points[3], groupX, groupY, groupWidth, groupHeight, 0.0f, texId1, startTime + duration, duration, interval, spacing, animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_RIGHT"), animationCode("LOCAL_FLY_IN_LEFT"), animationCode("NO_ANIM"), animationCode("LOCAL_FLY_OUT_RIGHT"));
                    }
                }
                // Four short vertical strokes at x 0.5 bracket the text. For groupHeight 0.4:
                // lineTop 0.7, lineBottom 0.3, upperMid 0.6 and lowerMid 0.4.
                float halfHeight = groupHeight / 2.0f;
                float lineTop = halfHeight + 0.5f;
                float lineBottom = 0.5f - halfHeight;
                float upperMid = (lineTop - 0.5f) / 2.0f + 0.5f;
                float[] posn1 = {0.5f, upperMid};
                float[] posn2 = {0.5f, lineTop - 0.005f};
                float[] posn3 = {0.5f, upperMid + 0.005f};
                float[] posn4 = {0.5f, 0.495f};
                float lowerMid = 0.5f - (0.5f - lineBottom) / 2.0f;
                // Continuing that example, the segments run 0.6 to 0.695, 0.605 to 0.495, 0.395 to
                // 0.505 and 0.405 to 0.3. Each pair starts near a midpoint and runs toward either
                // the center or an outer end.
                float[] posn5 = {0.5f, lowerMid - 0.005f};
                float[] posn6 = {0.5f, 0.505f};
                float[] posn7 = {0.5f, lowerMid + 0.005f};
                float[] posn8 = {0.5f, lineBottom};
                float[] normPoints = normalizeRect(0.0f, 0.0f, canvasWidth, canvasHeight);
                // The strokes use fixed timing, with offset 0 and start, duration and spacing all
                // 1, independent of the element's own times.
                CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], posn1, posn2, 0.005f, textColor, 0.0f, 1.0f, 1.0f, 1.0f);
                CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], posn3, posn4, 0.005f, textColor, 0.0f, 1.0f, 1.0f, 1.0f);
                CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], posn5, posn6, 0.005f, textColor, 0.0f, 1.0f, 1.0f, 1.0f);
                CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], posn7, posn8, 0.005f, textColor, 0.0f, 1.0f, 1.0f, 1.0f);
                // Matches the halves' common end plus spacing. With startTime 0.5, duration 1,
                // interval 2 and spacing 0.5, this gives 5.0.
                this.totalTime = duration * 2.0f + startTime + interval + spacing;
                break;
            }
            case "MAGIC_LINE": {
                String text = this.text;
                float canvasWidth = this.width;
                float canvasHeight = this.height;
                fitLinesToHeight(element, text);
                String textUpper = text.toUpperCase();
                int textColor = Color.parseColor(color.blinkColor);
                float left = element.x * canvasWidth;
                float top = element.y * canvasHeight;
                float boxWidth = element.width * canvasWidth;
                float boxHeight = element.height * canvasHeight;
                RectF box = new RectF(left, top, left + boxWidth, top + boxHeight);
                // Both wrapper flags are false here, so layout differs from TEXT_DOWN_TOWN and
                // TEXT_TREND.
                ArrayList<TemplateRegion> lines = MediaUtils.wrapTextLines(this.context, textUpper, element.fontName, box, false, false);
                int linesCount = lines.size();
                if (linesCount == 0) {
                    break;
                }
                float minLeft = boxWidth;
                float minTop = boxHeight;
                float maxWidth = 0.0f;
                float totalHeight = 0.0f;
                for (int i = 0; i < linesCount; i++) {
                    RectF bounds = lines.get(i).bounds;
                    minLeft = Math.min(minLeft, bounds.left);
                    minTop = Math.min(minTop, bounds.top);
                    maxWidth = Math.max(maxWidth, bounds.width());
                    totalHeight = bounds.height() + totalHeight;
                }
                float yOffset = (box.height() - totalHeight) / 2.0f;
                // Centers the widest line horizontally in the box and expresses the result as a
                // fraction of canvas width.
                float x = ((boxWidth - maxWidth) / 2.0f + left) / canvasWidth;
                float y = (top + minTop + yOffset) / canvasHeight;
                float w = maxWidth / canvasWidth;
                float h = totalHeight / canvasHeight;
                float frameWidth;
                float frameY;
                float frameX;
                float frameHeight;
                // Padding is scaled by the aspect ratio so it is equal in pixels on both axes. On
                // 1920 by 1080, 0.05 of the width and 0.0889 of the height are both 96 px.
                if (canvasWidth > canvasHeight) {
                    frameX = x - 0.025f;
                    float padding = canvasWidth / canvasHeight * 0.05f;
                    frameY = y - padding / 2.0f;
                    frameWidth = w + 0.05f;
                    frameHeight = h + padding;
                } else {
                    float padding = canvasHeight / canvasWidth * 0.05f;
                    frameX = x - padding / 2.0f;
                    frameY = y - 0.025f;
                    frameWidth = w + padding;
                    frameHeight = h + 0.05f;
                }
                float startTime = element.startTime;
                float duration = element.duration;
                float interval = element.interval;
                float spacing = element.spacing;
                for (int i = 0; i < linesCount; i++) {
                    TemplateRegion region = lines.get(i);
                    RectF bounds = region.bounds;
                    // Widens every line to the common left edge and widest width, so all line
                    // bitmaps come out the same width. This changes the regions stored in the
                    // list.
                    bounds.left = minLeft;
                    bounds.right = minLeft + maxWidth;
                    region.setBounds(bounds);
                    Bitmap bitmap = MediaUtils.renderTextBitmap(this.context, region, textColor);
                    float frameWidthPx = frameWidth * canvasWidth;
                    // Center the text on a bitmap as wide as the frame
                    Bitmap framed = Bitmap.createBitmap((int) frameWidthPx, bitmap.getHeight(), bitmap.getConfig());
                    new Canvas(framed).drawBitmap(bitmap, (int) (frameWidthPx - bitmap.getWidth()) / 2.0f, 0.0f, null);
                    bitmap.recycle();
                    int mainTexId = MediaUtils.createGlTexture(framed);
                    float lineY = box.top + bounds.top + yOffset;
                    // After the widening above, the line's width equals maxWidth, which makes
                    // lineX equal to frameX below.
                    boxWidth = bounds.width();
                    // Every line starts at the frame's left edge in pixels and spans the full
                    // frame width.
                    float[] points = normalizeRect(frameX * canvasWidth, lineY, frameWidthPx, bounds.height());
                    // All lines share the element's start and duration, so they enter together.
                    // The animation arguments are passed here as literal numbers rather than
                    // through animationCode.
                    CreateTextComponent(this.nativeHandle, points[0], points[1], points[2], points[3], frameX, frameY, frameWidth, frameHeight, 0.0f, mainTexId, startTime, duration, interval, spacing, 0.0f, 0.0f, 0.0f, 10.0f, 0.0f, 910.0f);
                }
                // The magic line runs diagonally from corner (frameX, frameY) to the opposite
                // corner of the frame, with fixed timing values.
                float lineX = frameX - (boxWidth - maxWidth) / canvasWidth;
                float[] posn1 = {lineX, frameY};
                float[] posn2 = {lineX + frameWidth, frameY + frameHeight};
                float[] normPoints = normalizeRect(0.0f, 0.0f, canvasWidth, canvasHeight);
                CreateMagicLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], posn1, posn2, 0.005f, textColor, 0.0f, 4.0f, 0.0f, 1.0f, 4.0f);
                // MAGIC_LINE ignores the element times for the total and always ends at 9.
                this.totalTime = 9.0f;
                break;
            }
            case "TEXT_COUNT_DOWN": {
                String text = this.text;
                float canvasWidth = this.width;
                float canvasHeight = this.height;
                fitLinesToHeight(element, text);
                int blinkColor = Color.parseColor(color.blinkColor);
                // Same color choice as TEXT_DISPLAY, except that fitLinesToHeight is applied
                // first.
                int fillColor = Color.parseColor(color.text_color);
                if (color.type.equals("SOLID") || color.type.equals("ANIMATED")) {
                    fillColor = Color.parseColor(color.color);
                } else if (color.type.equals("GRADIENT")) {
                    fillColor = Color.parseColor(color.gradientStart);
                }
                String line = text.trim().replaceAll(" +", " ");
                float left = element.x * canvasWidth;
                float top = element.y * canvasHeight;
                float boxWidth = element.width * canvasWidth;
                float boxHeight = element.height * canvasHeight;
                RectF box = new RectF(left, top, boxWidth + left, boxHeight + top);
                ArrayList<TemplateRegion> paragraph = MediaUtils.wrapTextLines(this.context, line, element.fontName, box, false, false);
                int wordsCount = paragraph.size();
                float startTime = element.startTime;
                float duration = element.duration;
                float interval = element.interval;
                float spacing = element.spacing;
                // The full canvas rect, used by every word's solid background component.
                float[] radius = normalizeRect(0.0f, 0.0f, canvasWidth, canvasHeight);
                for (int i = 0; i < wordsCount; i++) {
                    TemplateRegion region = paragraph.get(i);
                    RectF bounds = region.bounds;
                    float myHeight = bounds.height();
                    // Each word is centered vertically on its own, so all words occupy the same
                    // place and appear in turn.
                    float yOffset = (box.height() - myHeight) / 2.0f;
                    // Background and text colors swap on every other word
                    int backColor;
                    int textColor;
                    // Even words get a blinkColor background with fillColor text, and odd words
                    // get the reverse.
                    if (i % 2 == 0) {
                        backColor = blinkColor;
                        textColor = fillColor;
                    } else {
                        textColor = blinkColor;
                        backColor = fillColor;
                    }
                    int texId = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, region, textColor));
                    float x = (box.left + bounds.left) / canvasWidth;
                    float y = (box.top + yOffset) / canvasHeight;
                    float w = bounds.width() / canvasWidth;
                    float h = bounds.height() / canvasHeight;
                    float position = i;
                    // Word i starts at startTime + i * (duration + interval), the same sequential
                    // schedule as TEXT_DISPLAY.
                    float timeLine = position * interval + (duration * position + startTime);
                    // The 300 by 300 square only supplies a solid-color texture; its component
                    // covers the whole canvas rect.
                    Bitmap newBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                    newBitmap.eraseColor(backColor);
                    int lineTex = MediaUtils.createGlTexture(newBitmap);
                    // Consecutive words hand the rotation on: word 0 turns 0 to 180, word 1 turns
                    // 180 to 90, word 2 turns 90 to 270, word 3 turns 270 to 0, and then the cycle
                    // repeats.
                    float rotStart = rotationForIndex(i);
                    float rotEnd = rotationForIndex(i + 1);
                    float[] rad = normalizeRect(x * canvasWidth, y * canvasHeight, w * canvasWidth, h * canvasHeight);
                    // The background component uses the whole canvas as its group rect (0, 0, 1,
                    // 1). The text component below uses the word's own fractions.
                    CreateClockTextComponent(this.nativeHandle, radius[0], radius[1], radius[2], radius[3], 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, lineTex, rotStart, rotEnd, timeLine, duration, interval, spacing, animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("ROUND_IN"), animationCode("NO_ANIM"), animationCode("ROUND_OUT"));
                    CreateClockTextComponent(this.nativeHandle, rad[0], rad[1], rad[2], rad[3], x, y, w, h, 0.0f, texId, rotStart, rotEnd, timeLine, duration, interval, spacing, animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("ROUND_IN"), animationCode("NO_ANIM"), animationCode("ROUND_OUT"));
                }
                float count = wordsCount;
                // The same as TEXT_DISPLAY plus one spacing. For example, 4 words, duration 1,
                // interval 0.5, startTime 0 and spacing 1 give 7.
                this.totalTime = count * interval + (count * duration + startTime) + spacing;
                break;
            }
            // The four delegated cases set totalTime themselves. renderTextMask and
            // renderTextBlink also replace timeArray.
            case "TEXT_FRAMED":
                renderTextFramed(this.text, element, color, this.width, this.height);
                break;
            case "TEXT_MASK":
                renderTextMask(this.text, element, color, this.width, this.height);
                break;
            case "TEXT_BLINK":
                renderTextBlink(this.text, element, color, this.width, this.height);
                break;
            case "TEXT_DASH":
                renderTextDash(this.text, element, color, this.width, this.height);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the text without upper-casing or height fitting and flies each line in from the bottom
     * with a stagger. It then draws dash strokes above and below a padded frame, each as wide as
     * the widest word.
     */
    public final void renderTextDash(String text, ElementSpec element, ColorItem color, float canvasWidth, float canvasHeight) {
        int textColor = Color.parseColor(color.blinkColor);
        float left = element.x * canvasWidth;
        float top = element.y * canvasHeight;
        float boxWidth = element.width * canvasWidth;
        float boxHeight = element.height * canvasHeight;
        RectF bounds = new RectF(left, top, left + boxWidth, top + boxHeight);
        ArrayList<TemplateRegion> paragraph = MediaUtils.wrapTextLines(this.context, text, element.fontName, bounds, false, false);
        int wordsCount = paragraph.size();
        // An empty layout returns before any component is created, and totalTime is left
        // unchanged.
        if (wordsCount == 0) {
            return;
        }
        float xOffset = boxWidth;
        float hOffset = boxHeight;
        float wOffset = 0.0f;
        float totalHeight = 0.0f;
        for (int i = 0; i < wordsCount; i++) {
            RectF rh = paragraph.get(i).bounds;
            xOffset = Math.min(xOffset, rh.left);
            hOffset = Math.min(hOffset, rh.top);
            wOffset = Math.max(wOffset, rh.width());
            totalHeight += rh.height();
        }
        float yOffset = (bounds.height() - totalHeight) / 2.0f;
        // Centers the widest line in the box, using the same frame arithmetic as MAGIC_LINE.
        float x_ = ((boxWidth - wOffset) / 2.0f + left) / canvasWidth;
        float y_ = (top + hOffset + yOffset) / canvasHeight;
        float w_ = wOffset / canvasWidth;
        float h_ = totalHeight / canvasHeight;
        float frameY;
        float frameX;
        float frameWidth;
        float frameHeight;
        if (canvasWidth > canvasHeight) {
            frameX = x_ - 0.025f;
            float padding = canvasWidth / canvasHeight * 0.05f;
            frameY = y_ - padding / 2.0f;
            frameWidth = w_ + 0.05f;
            frameHeight = h_ + padding;
        } else {
            float padding = canvasHeight / canvasWidth * 0.05f;
            frameX = x_ - padding / 2.0f;
            frameY = y_ - 0.025f;
            frameWidth = w_ + padding;
            frameHeight = h_ + 0.05f;
        }
        float startTime = element.startTime;
        float timeAnim = element.duration;
        float timeMove = element.interval;
        float timeSuspend = element.spacing;
        float flyIn = animationCode("LOCAL_FLY_IN_BOTTOM");
        float noAnim = animationCode("NO_ANIM");
        float flyOut = animationCode("LOCAL_FLY_OUT_TOP");
        // Per-line stagger: a duration of 1 over four lines starts them 0.25 apart.
        float timeAnimParagraph = timeAnim / wordsCount;
        for (int i = 0; i < wordsCount; i++) {
            TemplateRegion region = paragraph.get(i);
            int texId = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, region, textColor));
            RectF rectF = region.bounds;
            // Dividing and then multiplying by the canvas size gives back the pixel values, up to
            // float rounding.
            float[] points = normalizeRect((bounds.left + rectF.left) / canvasWidth * canvasWidth, (bounds.top + rectF.top + yOffset) / canvasHeight * canvasHeight, rectF.width() / canvasWidth * canvasWidth, rectF.height() / canvasHeight * canvasHeight);
            CreateTextComponent(this.nativeHandle, points[0], points[1], points[2], points[3], frameX, frameY, frameWidth, frameHeight, 0.0f, texId, i * timeAnimParagraph + startTime, timeAnim, timeMove, timeSuspend, flyIn, noAnim, flyOut, flyIn, noAnim, flyOut);
        }
        // Strokes start when the text's entry window ends. For example, startTime 0, timeAnim 1,
        // timeMove 2 and timeSuspend 0.5 give a totalTime of 4.5.
        float textEnd = startTime + timeAnim;
        this.totalTime = textEnd + timeAnim + timeMove + timeSuspend;
        int lineColor = Color.parseColor(color.blinkColor);
        String fontName = element.fontName;
        // The first line's text size is used for measuring words.
        float fontSize = paragraph.get(0).textSize;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = this.context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        // Typeface.createFromAsset throws a RuntimeException when the font asset cannot be read,
        // which the constructor's catch records.
        textPaint.setTypeface(Typeface.createFromAsset(this.context.getAssets(), fontName));
        textPaint.setTextSize(fontSize);
        // Newlines and repeated spaces are flattened, so every word is measured on its own.
        String[] words = text.replace("\n", " ").replaceAll(" +", " ").split(" ");
        float maxWordWidth = 0.0f;
        for (int i = 0; i < words.length; i++) {
            maxWordWidth = Math.max(maxWordWidth, textPaint.measureText(words[i]));
        }
        // Dashes span the widest word, centered in the frame
        float wordWidth = maxWordWidth / canvasWidth;
        // With frameX 0.3, frameWidth 0.4 and a word width of 0.2, the dash span runs from 0.4 to
        // 0.6.
        float wMoveIn = frameWidth / 2.0f - wordWidth / 2.0f + frameX;
        float wMoveOut = wMoveIn + wordWidth;
        // Stroke points measure y from the opposite edge as 1 minus the frame edge, so these two
        // heights match the frame's top and bottom.
        float hMoveIn = 1.0f - frameY;
        float hMoveOut = 1.0f - (frameY + frameHeight);
        // At each height, one stroke runs from just right of center to the left end and another
        // from just left of center to the right end.
        float[] line_pnt0 = {0.505f, hMoveIn};
        float[] line_pnt1 = {wMoveIn, hMoveIn};
        float[] line_pnt2 = {0.495f, hMoveIn};
        float[] line_pnt3 = {wMoveOut, hMoveIn};
        float[] line_pnt4 = {0.505f, hMoveOut};
        float[] line_pnt5 = {wMoveIn, hMoveOut};
        float[] line_pnt6 = {0.495f, hMoveOut};
        float[] line_pnt7 = {wMoveOut, hMoveOut};
        float[] normPoints = normalizeRect(0.0f, 0.0f, canvasWidth, canvasHeight);
        // With timeAnim 1, four lines (stagger 0.25) and timeMove 2, the strokes hold for 1 - 0.5
        // + 2 = 2.5.
        float lineHold = timeAnim - timeAnimParagraph * 2.0f + timeMove;
        CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], line_pnt0, line_pnt1, 0.005f, lineColor, 0.0f, textEnd, lineHold, timeSuspend);
        CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], line_pnt2, line_pnt3, 0.005f, lineColor, 0.0f, textEnd, lineHold, timeSuspend);
        CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], line_pnt4, line_pnt5, 0.005f, lineColor, 0.0f, textEnd, lineHold, timeSuspend);
        CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], line_pnt6, line_pnt7, 0.005f, lineColor, 0.0f, textEnd, lineHold, timeSuspend);
    }

    /**
     * Wraps the upper-cased text, centers it in a padded frame and enters every line as two
     * components with fixed times. It then draws two strokes from the frame center and a rectangle
     * outline. Only interval and spacing are read from the element's timing, and totalTime is
     * fixed at 5.5.
     */
    public final void renderTextFramed(String text, ElementSpec element, ColorItem color, float canvasWidth, float canvasHeight) {
        fitLinesToHeight(element, text);
        String text_upper = text.toUpperCase();
        int text_color = Color.parseColor(color.blinkColor);
        float left = element.x * canvasWidth;
        float top = element.y * canvasHeight;
        float boxWidth = element.width * canvasWidth;
        float boxHeight = element.height * canvasHeight;
        RectF bounds = new RectF(left, top, left + boxWidth, top + boxHeight);
        // Uses the same frame arithmetic as MAGIC_LINE and renderTextDash.
        ArrayList<TemplateRegion> paragraph = MediaUtils.wrapTextLines(this.context, text_upper, element.fontName, bounds, false, false);
        int lines_count = paragraph.size();
        if (lines_count == 0) {
            return;
        }
        float xOffset_ = boxWidth;
        float yOffset_ = boxHeight;
        float hOffset_ = 0.0f;
        float wOffset_ = 0.0f;
        for (int i = 0; i < lines_count; i++) {
            RectF rh = paragraph.get(i).bounds;
            xOffset_ = Math.min(xOffset_, rh.left);
            yOffset_ = Math.min(yOffset_, rh.top);
            wOffset_ = Math.max(wOffset_, rh.width());
            hOffset_ += rh.height();
        }
        float yOffset = (bounds.height() - hOffset_) / 2.0f;
        float textX = ((boxWidth - wOffset_) / 2.0f + left) / canvasWidth;
        float textY = (top + yOffset_ + yOffset) / canvasHeight;
        float w_ = wOffset_ / canvasWidth;
        float h_ = hOffset_ / canvasHeight;
        float frameX;
        float frameWidth;
        float frameY;
        float frameHeight;
        if (canvasWidth > canvasHeight) {
            frameX = textX - 0.025f;
            float padding = canvasWidth / canvasHeight * 0.05f;
            frameY = textY - padding / 2.0f;
            frameWidth = w_ + 0.05f;
            frameHeight = h_ + padding;
        } else {
            float padding = canvasHeight / canvasWidth * 0.05f;
            frameX = textX - padding / 2.0f;
            frameY = textY - 0.025f;
            frameWidth = w_ + padding;
            frameHeight = h_ + 0.05f;
        }
        float interval = element.interval;
        float spacing = element.spacing;
        float noAnim = animationCode("NO_ANIM");
        for (int i2 = 0; i2 < lines_count; i2++) {
            TemplateRegion region = paragraph.get(i2);
            RectF points = region.bounds;
            // Widens every line to the common left edge and widest width, which changes the
            // regions stored in the paragraph list.
            points.left = xOffset_;
            points.right = xOffset_ + wOffset_;
            region.bounds = points;
            Bitmap bitmap = MediaUtils.renderTextBitmap(this.context, region, text_color);
            int texId = MediaUtils.createGlTexture(bitmap);
            left = (boxWidth - bitmap.getWidth()) / 2.0f + left;
            float y = bounds.top + points.top + yOffset;
            boxWidth = points.width();
            float[] positions = normalizeRect(left, y, boxWidth, points.height());
            // The first copy starts at 0.5 with duration 1. Its remaining animation values are
            // passed as literal numbers.
            CreateTextComponent(this.nativeHandle, positions[0], positions[1], positions[2], positions[3], frameX, frameY, frameWidth, frameHeight, 0.0f, texId, 0.5f, 1.0f, interval, spacing, animationCode("LOCAL_FLY_IN_LEFT"), noAnim, 0.0f, 12.0f, noAnim, -1.0f);
            // The second copy of the same texture starts at 1.0 with duration 0.5 and flies out to
            // the left.
            CreateTextComponent(this.nativeHandle, positions[0], positions[1], positions[2], positions[3], frameX, frameY, frameWidth, frameHeight, 0.0f, texId, 1.0f, 0.5f, interval, spacing, animationCode("LOCAL_FLY_IN_RIGHT"), noAnim, animationCode("LOCAL_FLY_OUT_LEFT"), 13.0f, noAnim, animationCode("LOCAL_FLY_OUT_LEFT"));
        }
        // boxWidth was last set to a line's width, which equals wOffset_ after the widening above,
        // so line_x_offset equals frameX up to float rounding.
        float line_x_offset = frameX - (boxWidth - wOffset_) / canvasWidth;
        // The midpoint of the frame, where both diagonal strokes begin.
        float[] line_center = {frameWidth / 2.0f + line_x_offset, frameHeight / 2.0f + frameY};
        float[] line_pos1_ = {line_x_offset, frameY + frameHeight};
        float[] line_pos2_ = {line_x_offset + frameWidth, frameY};
        float[] normPoints = normalizeRect(0.0f, 0.0f, canvasWidth, canvasHeight);
        // Both lines start at the frame center, one toward the frameY + frameHeight corner on
        // the left and one toward the frameY corner on the right.
        CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], line_center, line_pos1_, 0.005f, text_color, 0.0f, 1.0f, 0.25f, 1.0f);
        CreateLineComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], line_center, line_pos2_, 0.005f, text_color, 0.0f, 1.0f, 0.25f, 1.0f);
        // The outline starts at (line_x_offset, frameY) with the frame's width and a negated frame
        // height. Its timing is fixed: start 2, duration 1, interval 2, spacing 1.
        CreateRectangleComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], new float[]{line_x_offset, frameY}, frameWidth, -frameHeight, 0.005f, text_color, 2.0f, 1.0f, 2.0f, 1.0f);
        // A fixed total that ignores the element's start and duration.
        this.totalTime = 5.5f;
    }

    /**
     * Runs in two phases. First, every word of the text on a single line is shown in turn at one
     * place, each for a time proportional to its length. Then the element box is reset to the
     * central 80 percent and the text is revealed box by box. The phase boundaries are recorded in
     * timeArray, and totalTime covers both phases.
     */
    public final void renderTextMask(String text, ElementSpec element, ColorItem color, float canvasWidth, float canvasHeight) {
        String text2 = text.toUpperCase();
        int blinkColor = Color.parseColor(color.blinkColor);
        int text_color = Color.parseColor(color.text_color);
        if (color.type.equals("SOLID") || color.type.equals("ANIMATED")) {
            text_color = Color.parseColor(color.color);
        } else if (color.type.equals("GRADIENT")) {
            text_color = Color.parseColor(color.gradientStart);
        }
        float left = element.x * canvasWidth;
        float top = element.y * canvasHeight;
        float boxWidth = element.width * canvasWidth;
        float boxHeight = element.height * canvasHeight;
        RectF rect_box = new RectF(left, top, boxWidth + left, boxHeight + top);
        Context context = this.context;
        String text_family = element.fontName;
        ArrayList<TemplateRegion> paragraph = new ArrayList<>();
        // Upper-cases the text, joins it into one line and collapses spaces before measuring.
        String line = text2.trim().replace("\n", " ").replaceAll(" +", " ");
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), text_family));
        // The width is infinite, so the text size is fitted to the box height alone, searching
        // between 10 and 1000.
        int text_size = MediaUtils.findFittingTextSize(10, 1000, line, new RectF(0.0f, 0.0f, Float.POSITIVE_INFINITY, rect_box.height()), textPaint);
        textPaint.setTextSize(text_size);
        textPaint.setColor(Color.RED);
        float lineWidth = textPaint.measureText(line);
        String[] line_word = line.split(" ");
        StaticLayout layLine = new StaticLayout(line, textPaint, (int) lineWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        Rect eachLineBounds = new Rect();
        layLine.getLineBounds(0, eachLineBounds);
        for (int j = 0; j < line_word.length; j++) {
            float wordWidth = textPaint.measureText(line_word[j]);
            // Every word gets the same vertical bounds. Its x runs from 0 to its own measured
            // width.
            paragraph.add(new TemplateRegion(j, text_size, line_word[j], text_family, new RectF(0.0f, eachLineBounds.top, wordWidth, eachLineBounds.bottom), eachLineBounds.height()));
        }
        int words_count = paragraph.size();
        if (words_count == 0) {
            return;
        }
        float timePos = element.startTime;
        float time_anim1 = element.duration;
        float timeMove = element.interval;
        float timeSuspend = element.spacing;
        // Room for one start per word, the phase-one end, and the phase-two entries written below.
        this.timeArray = new float[(words_count * 2) + 1];
        for (int word_i = 0; word_i < words_count; word_i++) {
            TemplateRegion word = paragraph.get(word_i);
            int texId = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, word, text_color));
            RectF rect = word.bounds;
            float y_offset = (rect_box.height() - rect.height()) / 2.0f;
            float x = rect_box.left + rect.left;
            float y = rect_box.top + rect.top + y_offset;
            float x_bounds = rect.width();
            float y_bounds = rect.height();
            // Each word stays visible proportionally to its length
            float linePos = time_anim1 * word.label.length();
            this.timeArray[word_i] = timePos;
            // Every word is placed at 0.25 of the canvas width. The group rect arguments here are
            // pixel values, not normalized ones.
            float[] normPoints = normalizeRect(0.25f * canvasWidth, y, x_bounds, y_bounds);
            CreateBlinkTextComponent(this.nativeHandle, normPoints[0], normPoints[1], normPoints[2], normPoints[3], x, y, x_bounds, y_bounds, 0.0f, texId, new int[]{text_color, blinkColor}, timePos, linePos, timeMove, timeSuspend, animationCode("LOCAL_FLY_IN_MASK"), animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("FLY_OUT_LEFT"), animationCode("NO_ANIM"), animationCode("NO_ANIM"));
            // The next word starts where this one ends. For example, with startTime 0.5, a 1.0
            // word is followed by a start at 1.5.
            timePos += linePos;
        }
        float hOffset_ = 0.0f;
        this.timeArray[words_count] = timePos;
        this.totalTime = timePos;
        // Overwrites the shared element with a centered box covering 80 percent of the canvas, so
        // phase two lays out inside that box.
        element.x = 0.1f;
        element.y = 0.1f;
        element.width = 0.8f;
        element.height = 0.8f;
        int text_color2 = Color.parseColor(color.blinkColor);
        int color2 = Color.parseColor(color.text_color);
        if (color.type.equals("SOLID") || color.type.equals("ANIMATED")) {
            color2 = Color.parseColor(color.color);
        } else if (color.type.equals("GRADIENT")) {
            color2 = Color.parseColor(color.gradientStart);
        }
        float left2 = element.x * canvasWidth;
        float top2 = element.y * canvasHeight;
        float boxWidth2 = element.width * canvasWidth;
        float boxHeight2 = element.height * canvasHeight;
        RectF bounds = new RectF(left2, top2, left2 + boxWidth2, top2 + boxHeight2);
        // Used only to compute the group bounds and vertical centering for phase two.
        ArrayList<TemplateRegion> paragraph2 = MediaUtils.splitLinesIntoBoxes(this.context, text2, element.fontName, bounds);
        int words_count3 = paragraph2.size();
        if (words_count3 != 0) {
            float xOffset_ = boxWidth2;
            float yOffset_ = boxHeight2;
            float wOffset_ = 0.0f;
            for (int word_i2 = 0; word_i2 < words_count3; word_i2++) {
                RectF rh = paragraph2.get(word_i2).bounds;
                xOffset_ = Math.min(xOffset_, rh.left);
                yOffset_ = Math.min(yOffset_, rh.top);
                wOffset_ = Math.max(wOffset_, rh.width());
                hOffset_ = rh.height() + hOffset_;
            }
            float x_ = xOffset_ / canvasWidth;
            float y_ = yOffset_ / canvasHeight;
            float w_ = wOffset_ / canvasWidth;
            float h_ = hOffset_ / canvasHeight;
            float yOffset2 = (bounds.height() - hOffset_) / 2.0f;
            // layoutTextBoxes supplies the per-word boxes that phase two animates.
            ArrayList<TemplateRegion> paragraph3 = MediaUtils.layoutTextBoxes(this.context, text2, element.fontName, bounds);
            int words_count4 = paragraph3.size();
            float timePos2 = this.totalTime;
            float timeAnim = element.duration;
            for (int word_i3 = 0; word_i3 < words_count4; word_i3++) {
                TemplateRegion line2 = paragraph3.get(word_i3);
                int texId2 = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, line2, text_color2));
                RectF rectF = line2.bounds;
                float x2 = bounds.left + rectF.left;
                float y2 = bounds.top + rectF.top + yOffset2;
                float x_bounds2 = rectF.width();
                float y_bounds2 = rectF.height();
                // Box i starts i * timeAnim after phase one ends.
                float timeAnim2 = word_i3 * timeAnim + timePos2;
                this.timeArray[word_i3 + words_count4] = timeAnim2;
                float[] normPoints2 = normalizeRect(x2, y2, x_bounds2, y_bounds2);
                // Hold is (remaining boxes) * timeAnim + 1.5, so every box ends at the same
                // moment. With 4 boxes and timeAnim 0.3, box 0 holds 2.4, box 3 holds 1.5, and
                // both end at timePos2 + 1.2 + 1.5.
                CreateBlinkTextComponent(this.nativeHandle, normPoints2[0], normPoints2[1], normPoints2[2], normPoints2[3], x_, y_, w_, h_, 0.0f, texId2, new int[]{text_color2, color2}, timeAnim2, timeAnim, (words_count4 - (word_i3 + 1)) * timeAnim + 1.5f, 0.5f, animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("SCALE_OUT_MASK"), animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("SCALE_OUT_MASK"));
            }
            float boxesDuration = timeAnim * words_count4;
            this.timeArray[words_count4 + words_count4] = timePos2 + boxesDuration;
            // Phase one's end, plus the boxes' combined start span, plus the 1.5 hold and the 0.5
            // spacing.
            this.totalTime = boxesDuration + 1.5f + 0.5f + this.totalTime;
        }
    }

    public void onSurfaceCreated() {
        // Uses the stored handle, which is 0 when the constructor failed before native creation.
        SurfaceCreatedNative(this.nativeHandle);
    }

    /**
     * Shrinks the element's height for texts of one to four lines and keeps it vertically centered.
     */
    public final void fitLinesToHeight(ElementSpec element, String text) {
        float beforeHeight_ = element.height;
        // String.split drops trailing empty strings, so a text made only of newlines gives 0
        // lines, and an empty string gives 1.
        int lines_count = text.split("\n").length;
        // Texts longer than four lines, or made only of newlines, leave the element unchanged.
        if (lines_count > 4 || lines_count <= 0) {
            return;
        }
        // The height is split into fifths. With height 0.5: one line keeps 0.2, two keep 0.3,
        // three 0.3 and four 0.4.
        float each_line_height = beforeHeight_ / 5.0f;
        float newHeight = each_line_height * lines_count;
        if (lines_count == 2) {
            newHeight = each_line_height * 3.0f;
        } else if (lines_count == 1) {
            newHeight = each_line_height * 2.0f;
        }
        element.height = newHeight;
        // Moves y down by half the removed height. In the two-line example above, y grows by 0.1.
        element.y = (beforeHeight_ - newHeight) / 2.0f + element.y;
    }

    /**
     * Converts a pixel rect to coordinates normalized by the canvas height, centered horizontally.
     */
    public float[] normalizeRect(float x, float y, float w, float h) {
        // On a 1080 by 1920 canvas, x gains 420 px before division, so pixel x 0 becomes 0.21875
        // and the full width spans 0.21875 to 0.78125, centered on 0.5.
        float wOffset = (this.height - this.width) / 2.0f;
        float hOffset = (this.height - this.height) / 2.0f;
        return new float[]{(x + wOffset) / this.height, (y + hOffset) / this.height, w / this.height, h / this.height};
    }

    /**
     * Cycles through 0, 180, 90 and 270 degrees by index modulo 4. The final return is reached
     * only for negative indices, whose remainder is negative in Java.
     */
    public final float rotationForIndex(int paragraph_i) {
        int para_pos = paragraph_i % 4;
        if (para_pos == 0) {
            return 0.0f;
        }
        if (para_pos == 1) {
            return 180.0f;
        }
        if (para_pos == 2) {
            return 90.0f;
        }
        if (para_pos == 3) {
            return 270.0f;
        }
        return 0.0f;
    }

    /**
     * Shows the upper-cased text one word at a time. The first word scales in from large, later
     * words pop in chunk by chunk, and the last word gets an extra copy that masks out. timeArray
     * collects each step's times, and totalTime follows the running position.
     */
    public final void renderTextBlink(String text, ElementSpec element, ColorItem color, float width, float height) {
        String text2 = text.toUpperCase();
        int blinkColor = Color.parseColor(color.blinkColor);
        int text_color = Color.parseColor(color.text_color);
        if (color.type.equals("SOLID") || color.type.equals("ANIMATED")) {
            text_color = Color.parseColor(color.color);
        } else if (color.type.equals("GRADIENT")) {
            text_color = Color.parseColor(color.gradientStart);
        }
        // One word per line
        String[] lines = text2.trim().replace('\n', ' ').replaceAll(" +", " ").replace(' ', '\n').split("\n");
        int lines_count = lines.length;
        float left = element.x * width;
        float top = element.y * height;
        float boxWidth = element.width * width;
        float boxHeight = element.height * height;
        RectF rect_box = new RectF(left, top, boxWidth + left, boxHeight + top);
        float timePos = element.startTime;
        float timeAnim = element.duration;
        float timeMove = element.interval;
        float timeSuspend = element.spacing;
        ArrayList<Float> time_array = new ArrayList<>();
        for (int i = 0; i < lines_count; i++) {
            Context context = this.context;
            String line = lines[i];
            String fontName = element.fontName;
            // A fresh paint is used for each word, so each word's size is fitted to the whole box
            // on its own.
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.density = context.getResources().getDisplayMetrics().density;
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            int text_size = MediaUtils.findFittingTextSize(10, 1000, line, new RectF(0.0f, 0.0f, rect_box.width(), rect_box.height()), textPaint);
            textPaint.setTextSize(text_size);
            // The layout wraps at the box width, and only its first line is used; a word too wide
            // even at the smallest size loses its tail.
            StaticLayout layDrawText = new StaticLayout(line, textPaint, (int) rect_box.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            TemplateRegion region;
            if (layDrawText.getLineCount() > 0) {
                int txt_i1 = layDrawText.getLineStart(0);
                int txt_i2 = layDrawText.getLineEnd(0);
                Rect eachLineBounds = new Rect();
                layDrawText.getLineBounds(0, eachLineBounds);
                float line_start = layDrawText.getLineLeft(0);
                // Takes the first layout line's text and trims it, then drops a trailing newline
                // if one is still present.
                String line_text = line.substring(txt_i1, txt_i2).trim();
                if (line_text.length() > 1 && line_text.substring(line_text.length() - 1).equals("\n")) {
                    line_text = line_text.substring(0, line_text.length() - 1);
                }
                float textWidth = textPaint.measureText(line_text);
                region = new TemplateRegion(0, text_size, line_text, fontName, new RectF(line_start, eachLineBounds.top, textWidth + line_start, eachLineBounds.bottom), eachLineBounds.height());
            } else {
                region = null;
            }
            RectF bounds3 = region.bounds;
            float h_bounds = bounds3.height();
            float y_offset = (rect_box.height() - h_bounds) / 2.0f;
            float nextPos;
            if (i == 0) {
                int texId = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, region, text_color));
                float x = rect_box.left + bounds3.left;
                float y = rect_box.top + y_offset;
                float x_bounds = bounds3.width();
                float y_bounds = bounds3.height();
                // The first word records four times. With timePos 0, timeAnim 0.6 and timeMove 1,
                // they are 0, 0.2, 0.4 and 0.9.
                float timeMoveBetween = timeAnim / 3.0f;
                time_array.add(timePos);
                float time1 = timePos + timeMoveBetween;
                time_array.add(time1);
                float time2 = time1 + timeMoveBetween;
                time_array.add(time2);
                time_array.add(timeMove / 2.0f + time2);
                float[] points = normalizeRect(x, y, x_bounds, y_bounds);
                CreateBlinkTextComponent(this.nativeHandle, points[0], points[1], points[2], points[3], x, y, x_bounds, y_bounds, 0.0f, texId, new int[]{text_color, blinkColor}, timePos, timeAnim, timeMove, timeSuspend, animationCode("SCALE_BIG_TO_ORIGINAL"), animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("SCALE_BIG_TO_ORIGINAL"), animationCode("NO_ANIM"), animationCode("NO_ANIM"));
                // The next word begins after this word's animation and move time.
                nextPos = timeAnim + timeMove + timePos;
            } else {
                String label = region.label;
                // Chunk count: 2 for two-letter words, 1 for one- or three-letter words, and
                // length / 3 for longer words, so a seven-letter word gets 2.
                int k = label.length() == 2 ? 2 : 1;
                if (label.length() > 3) {
                    k = label.length() / 3;
                }
                ArrayList<TemplateRegion> paragraph2 = MediaUtils.splitTextByChunks(this.context, label, element.fontName, bounds3, k);
                int words_count = paragraph2.size();
                float x2 = rect_box.left + bounds3.left;
                float y2 = rect_box.top + y_offset;
                for (int j = 0; j < words_count; j++) {
                    TemplateRegion reg_ = paragraph2.get(j);
                    int texId2 = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, reg_, text_color));
                    RectF points2 = reg_.bounds;
                    float x3 = x2 + points2.left;
                    float x_bounds2 = points2.width();
                    float y_bounds2 = points2.height();
                    float time_remaining;
                    float time_start;
                    float time_duration_;
                    // For words longer than two letters, the first chunk scales in over 0.25 and
                    // records two times. Every other chunk appears instantly at its own 0.25 step.
                    if (j == 0 && label.length() > 2) {
                        time_array.add(timePos);
                        time_array.add(timePos + 0.125f);
                        // The remaining hold is chosen so every chunk ends at timePos +
                        // words_count * 0.25. With 3 chunks at timePos 2, all end at 2.75.
                        time_remaining = (words_count - (j + 1)) * 0.25f;
                        time_start = timePos;
                        time_duration_ = 0.25f;
                    } else {
                        time_start = j * 0.25f + timePos;
                        time_remaining = (words_count - j) * 0.25f;
                        time_array.add(time_start);
                        time_duration_ = 0.0f;
                    }
                    float[] points3 = normalizeRect(x3, y2, x_bounds2, y_bounds2);
                    CreateBlinkTextComponent(this.nativeHandle, points3[0], points3[1], points3[2], points3[3], x3, y2, x_bounds2, y_bounds2, 0.0f, texId2, new int[]{text_color, blinkColor}, time_start, time_duration_, time_remaining, 0.0f, animationCode("SCALE_SMALL2X_TO_ORIGINAL"), animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("SCALE_SMALL2X_TO_ORIGINAL"), animationCode("NO_ANIM"), animationCode("NO_ANIM"));
                }
                // The next word starts once the last chunk has appeared, 0.25 per chunk after this
                // word's start.
                nextPos = words_count * 0.25f + timePos;
            }
            // The last word gets a second copy that masks out at nextPos. Three more marks follow
            // at steps of about a third, so the sequence ends about one unit later. A one-word
            // text runs both this block and the first-word block.
            if (i == lines_count - 1) {
                int texId3 = MediaUtils.createGlTexture(MediaUtils.renderTextBitmap(this.context, region, text_color));
                float x4 = rect_box.left + bounds3.left;
                float y3 = rect_box.top + y_offset;
                float x_bounds3 = bounds3.width();
                float y_bounds3 = bounds3.height();
                float[] points4 = normalizeRect(x4, y3, x_bounds3, y_bounds3);
                CreateBlinkTextComponent(this.nativeHandle, points4[0], points4[1], points4[2], points4[3], x4, y3, x_bounds3, y_bounds3, 0.0f, texId3, new int[]{text_color, blinkColor}, nextPos, 0.0f, 0.0f, 1.0f, animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("SCALE_OUT_MASK"), animationCode("NO_ANIM"), animationCode("NO_ANIM"), animationCode("SCALE_OUT_MASK"));
                time_array.add(nextPos);
                float time1 = nextPos + 0.33333334f;
                time_array.add(time1);
                float time2 = time1 + 0.33333334f;
                time_array.add(time2);
                nextPos = time2 + 0.33333334f;
                time_array.add(nextPos);
            }
            // totalTime always equals the start of the next word, so after the loop it is the
            // sequence's end.
            timePos = this.totalTime = nextPos;
        }
        // Copies the collected times into the field in the order they were recorded.
        this.timeArray = new float[time_array.size()];
        for (int i2 = 0; i2 < time_array.size(); i2++) {
            this.timeArray[i2] = time_array.get(i2);
        }
    }

    /**
     * Maps an animation name to the code understood by the native renderer.
     */
    public final float animationCode(String anim) {
        switch (anim) {
            case "NO_ANIM":
                return 0.0f;
            case "ROUND_IN":
                return 11.0f;
            case "ROUND_OUT":
                return 911.0f;
            case "SCALE_BIG_TO_ORIGINAL":
                return 16.0f;
            case "LOCAL_FLY_IN_LEFT":
                return 6.0f;
            case "FLY_OUT_LEFT":
                return 903.0f;
            case "LOCAL_FLY_OUT_BOTTOM":
                return 907.0f;
            case "LOCAL_FLY_OUT_LEFT":
                return 908.0f;
            case "SCALE_SMALL2X_TO_ORIGINAL":
                return 18.0f;
            case "LOCAL_FLY_IN_BOTTOM":
                return 9.0f;
            case "LOCAL_FLY_IN_TOP":
                return 7.0f;
            case "LOCAL_FLY_IN_MASK":
                return 14.0f;
            case "LOCAL_FLY_OUT_RIGHT":
                return 906.0f;
            case "LOCAL_FLY_IN_RIGHT":
                return 8.0f;
            case "LOCAL_FLY_OUT_TOP":
                return 909.0f;
            case "SCALE_OUT_MASK":
                return 15.0f;
            // Unrecognized names map to the same code as NO_ANIM.
            default:
                return 0.0f;
        }
    }

    public void onSurfaceChanged(int width, int height) {
        // Passes the new surface size in pixels to the native object.
        SurfaceChangedNative(this.nativeHandle, width, height);
    }

    public float getDuration() {
        // Adds one unit of time after the last scheduled event; a totalTime of 5.5 reports 6.5.
        return this.totalTime + 1.0f;
    }
}
