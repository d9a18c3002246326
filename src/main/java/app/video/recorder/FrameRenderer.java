/*
 * Draws template frames into an encoder's input Surface through its own EGL context. The
 * constructor sets up an EGL display, a GLES 2 context and a window surface on the given Surface,
 * and makes them current on the calling thread. It then builds the native template scene at the
 * video size. drawFrame issues native draw calls into whatever context is current, so it belongs
 * on the thread that ran the constructor. release deletes the native object, tears the EGL objects
 * down and releases the Surface, in that order. The calls go constructor, then any number of
 * drawFrame calls, then release.
 */
package app.video.recorder;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.dorvinia.textro.TemplateSystemNative;

/**
 * Draws the template scene into the encoder's input surface through its own EGL context. The
 * arguments arrive in VideoRecorder's order; mirror is the watermark.
 */
public class FrameRenderer {
    public TemplateSystemNative templateSystem;
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public Surface surface;
    public float opacity;

    /**
     * Throws RuntimeException when EGL cannot be initialised, when no matching config is chosen,
     * or when the context cannot be made current.
     */
    public FrameRenderer(float backgroundOpacity, String imagePath, String text, Surface surface, Context context, int frameWidth, int frameHeight,
                         int videoWidth, int videoHeight, int colorOptionId, int templateId, String fontName, int encodeQuality, boolean mirror) {
        this.surface = surface;
        this.opacity = backgroundOpacity;

        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // EGL writes the major version into index 0 and the minor version into index 1 of the same
        // array.
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // Asks for 8-bit RGB, GLES 2 rendering and the Android recordable flag, which lets the
        // config render into a surface that feeds a video encoder.
        int[] attribList = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config (configs.length is 1) and uses the first one EGL ranks.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable EGL config");
        }
        // Client version 2 matches the EGL_OPENGL_ES2_BIT requested in the config.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        // The context must be current before the template system makes its GL setup calls below.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }

        // The scene is laid out at the output size; the watermark is measured in the same space.
        templateSystem = new TemplateSystemNative(context, imagePath, templateId, colorOptionId, fontName, text, videoWidth, videoHeight,
                videoWidth, videoHeight, encodeQuality, mirror, null);
        templateSystem.onSurfaceCreated();
        templateSystem.onSurfaceChanged(videoWidth, videoHeight);
        templateSystem.ResetComponent(templateSystem.nativeHandle);
    }

    public void drawFrame(float seconds) {
        // Opacity is the backgroundOpacity fixed at construction; only the time changes per frame.
        templateSystem.DrawFrameNative(templateSystem.nativeHandle, seconds, opacity);
    }

    /**
     * Can be called more than once: each part is guarded or reset to its "no" value.
     */
    public void release() {
        if (templateSystem != null) {
            // Runs while the EGL context is still current.
            templateSystem.DeleteObjectNative(templateSystem.nativeHandle);
            templateSystem = null;
        }
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context and surface from this thread before they are destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (surface != null) {
            // The renderer owns the Surface it was given and releases it here.
            surface.release();
            surface = null;
        }
    }
}
