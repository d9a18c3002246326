package app.premium;

import android.content.Context;
import android.util.Log;

import com.dorvinia.textro.TemplateSystemNative;

/**
 * Draws one template scene on the GLTextureView's render thread. Every method except resetTime
 * runs on that thread, with its EGL context current.
 */
public class GlRenderer {
    public boolean surfaceReady = false;
    public boolean hasError = false;
    public String errorTrace = null;
    public TemplateSystemNative templateSystem = null;

    public Context context;
    public String bgPath;
    public int templateId;
    public int colorId;
    public String fontName;
    public String text;
    public int quality;
    public float width;
    public float height;
    public boolean isFacebookPostVideo;
    public RenderCallback callback;

    public long startTime = System.currentTimeMillis();
    public volatile boolean resetPending = false;

    public GlRenderer(Context context, String bgPath, int templateId, int colorId, String fontName, String text, int quality,
                      float width, float height, boolean isFacebookPostVideo, RenderCallback callback) {
        this.context = context;
        this.bgPath = bgPath;
        this.templateId = templateId;
        this.colorId = colorId;
        this.fontName = fontName;
        this.text = text;
        this.quality = quality;
        this.width = width;
        this.height = height;
        this.isFacebookPostVideo = isFacebookPostVideo;
        this.callback = callback;
    }

    /**
     * Builds the scene; a second call replaces the first one. The preview shows its watermark as a
     * view, so the scene gets none.
     */
    public void onSurfaceCreated() {
        onSurfaceDestroyed();
        templateSystem = new TemplateSystemNative(context, bgPath, templateId, colorId, fontName, text, width, height,
                width, height, quality, false, callback);
        templateSystem.onSurfaceCreated();
        hasError = !templateSystem.initialized;
        errorTrace = templateSystem.initError != null ? Log.getStackTraceString(templateSystem.initError) : null;
        surfaceReady = true;
    }

    public void onSurfaceChanged(int width, int height) {
        if (templateSystem != null) {
            templateSystem.onSurfaceChanged(width, height);
        }
    }

    /**
     * Draws the scene at the time passed since the last resetTime.
     */
    public void drawFrame(float bgOpacity) {
        if (templateSystem == null) {
            return;
        }
        if (resetPending) {
            resetPending = false;
            templateSystem.ResetComponent(templateSystem.nativeHandle);
        }
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        templateSystem.DrawFrameNative(templateSystem.nativeHandle, seconds, bgOpacity);
    }

    /**
     * Called from the UI thread too, so the scene itself is reset on the next frame.
     */
    public void resetTime() {
        startTime = System.currentTimeMillis();
        resetPending = true;
    }

    public void onSurfaceDestroyed() {
        if (templateSystem != null) {
            templateSystem.DeleteObjectNative(templateSystem.nativeHandle);
            templateSystem = null;
        }
        surfaceReady = false;
    }
}
