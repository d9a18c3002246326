/*
 * Runs a GlRenderer on a dedicated thread that owns an EGL context bound to the view's
 * SurfaceTexture. When the texture becomes available, the view creates a Handler and starts
 * RenderThread. The thread sets up EGL, waits for initRenderer to supply a renderer, then loops
 * drawing at fps frames per second until stopRequested is set when the surface is destroyed or the
 * renderer reports an error. Settings such as fps, paused, animationChanged and backgroundOpacity
 * are changed from outside and picked up by the loop on its next pass. restartAnimation arms a
 * Handler callback that fires when the template's duration ends and can pause or loop playback.
 */
package com.dorvinia.textro;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLUtils;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import app.premium.AppUtils;
import app.premium.GlRenderer;
import app.premium.RenderCallback;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * TextureView that draws a GlRenderer on its own render thread with a private EGL context. Most
 * public fields are written on the UI thread and read by the render thread without locking; only
 * paused, stopRequested and sizeChanged are volatile.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener, RenderCallback {
    /**
     * Frame rate of the render loop: each pass sleeps 1000 / fps ms, so it must be above zero. The
     * default of 10 gives a 100 ms wait.
     */
    public int fps = 10;
    public int animationType;
    public int templateId;
    public int colorId;
    public float videoWidth;
    public float videoHeight;
    /**
     * When true the loop skips drawing. It is set by the end-of-animation callback and cleared by
     * restartAnimation.
     */
    public volatile boolean paused;
    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed. finishRendering reads
     * it to decide whether to release the SurfaceTexture.
     */
    public boolean surfaceReady;
    public int viewNum;
    /**
     * Set by setAnimationType. The render loop restarts the animation and then clears it.
     */
    public boolean animationChanged;
    /**
     * Checked once, right after the renderer is found. When set, run calls onSurfaceCreated a
     * second time and onSurfaceChanged, then clears the flag.
     */
    public boolean templateReloaded;
    public String bgPath;
    public String fontName;
    public String text;
    public GlRenderer renderer;
    public RenderThread renderThread;
    /**
     * Created in onSurfaceTextureAvailable on the UI thread that TextureView calls back on.
     * Callbacks posted by restartAnimation therefore run there, even when restartAnimation is
     * called from the render thread.
     */
    public Handler handler;
    /**
     * The single armed end-of-animation callback. It is replaced and cancelled on each restart and
     * cancelled again on surface destruction.
     */
    public Runnable pendingRunnable;
    public TextureAnimListener animListener;
    public float backgroundOpacity;
    public boolean repeatAnimation;
    /**
     * Only its presence is checked here: a non-null listener lets run report a renderer error.
     */
    public CompletionListener listener;
    public Context context;

    public GLTextureView(Context context) {
        this(context, null);
        // The context must implement TextureAnimListener, or this cast throws ClassCastException.
        setTextureAnimListener((TextureAnimListener) context);
        setSurfaceTextureListener(this);
        this.context = context;
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setSurfaceTextureListener(this);
        this.context = context;
    }

    /**
     * Until initRenderer runs, templateId is 1 and colorId is 0, and renderer is null.
     */
    public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewNum = 0;
        this.fps = 10;
        this.animationType = 1;
        this.templateId = 1;
        this.colorId = 0;
        this.backgroundOpacity = 1.0f;
        this.bgPath = null;
        this.fontName = null;
        this.animationChanged = false;
        this.paused = false;
        this.surfaceReady = false;
        this.repeatAnimation = false;
        this.templateReloaded = false;
        setSurfaceTextureListener(this);
        this.context = context;
    }

    /**
     * quality is stored as animationType. The render thread polls for a
     * non-null renderer every 100 ms, so this may run before or after the surface becomes
     * available.
     */
    public void initRenderer(String bgPath, int templateId, int colorId, String fontName, String text, int quality, float videoWidth, float videoHeight, boolean isFacebookPostVideo) {
        this.bgPath = bgPath;
        this.templateId = templateId;
        this.colorId = colorId;
        this.fontName = fontName;
        this.text = text;
        this.animationType = quality;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // The view itself is passed as the RenderCallback. Once this field is assigned, a waiting
        // render thread picks the renderer up within about 100 ms.
        this.renderer = new GlRenderer(this.context, this.bgPath, this.templateId, this.colorId, this.fontName, this.text, this.animationType, this.videoWidth, this.videoHeight, isFacebookPostVideo, this);
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Reads the renderer's own surfaceReady flag, so initRenderer or setRenderer must come first.
     * With a null renderer this throws NullPointerException.
     */
    public boolean isRendererReady() {
        return this.renderer.surfaceReady;
    }

    public boolean isSurfaceReady() {
        return this.surfaceReady;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
        if (this.animListener != null) {
            this.animListener.onSurfaceReady();
        }
        // The handler is created before the thread starts because run calls restartAnimation,
        // which posts to it.
        this.handler = new Handler();
        this.renderThread = new RenderThread(st);
        this.renderThread.start();
        this.surfaceReady = true;
    }

    /**
     * The pending end-of-animation callback is cancelled before the thread is told to stop. The
     * EGL teardown happens later, on the render thread. Returning false tells TextureView not to
     * release the SurfaceTexture itself; finishRendering releases it on the render thread.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Cancelled first so the end callback cannot pause or restart playback once the surface is
        // gone.
        this.handler.removeCallbacks(this.pendingRunnable);
        // Cleared before the volatile stopRequested write, so a render thread that sees the stop
        // also sees surfaceReady false and releases the texture.
        this.surfaceReady = false;
        if (this.animListener != null) {
            this.animListener.onSurfaceDestroyed();
        }
        this.renderThread.stopRequested = true;
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
        // Only records the size. The render thread rebuilds its EGL surface on its next pass.
        this.renderThread.setSurfaceSize(w, h);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Restarts the renderer's clock and rearms the end callback, and does nothing while renderer
     * is null. It is called on the render thread from run and on the UI thread from its own
     * callback, and needs the handler from onSurfaceTextureAvailable.
     */
    public void restartAnimation() {
        if (this.renderer != null) {
            this.paused = false;
            this.renderer.resetTime();
            if (this.animListener != null) {
                this.animListener.onAnimationStop();
            }
            // Keeps at most one end callback armed.
            this.handler.removeCallbacks(this.pendingRunnable);
            Runnable animationEndRunnable = new Runnable() {
                @Override
                public void run() {
                    // When the duration elapses the listener gets onAnimationStart and the loop is
                    // paused; without a listener paused stays false. With repeatAnimation the
                    // callback restarts playback, which unpauses and arms the next callback, so
                    // playback loops.
                    if (GLTextureView.this.animListener != null) {
                        GLTextureView.this.animListener.onAnimationStart();
                        GLTextureView.this.paused = true;
                    }
                    if (GLTextureView.this.repeatAnimation) {
                        GLTextureView.this.restartAnimation();
                    }
                }
            };
            this.pendingRunnable = animationEndRunnable;
            // Example: a duration of 4.5 s gives a 4500 ms delay. Without an initialized template
            // system the delay is 0 and the callback runs as soon as the UI thread handles it.
            TemplateSystemNative templateSystem = this.renderer.templateSystem;
            // Fires once the template's animation duration has elapsed
            this.handler.postDelayed(animationEndRunnable, (long) ((templateSystem != null && templateSystem.initialized ? templateSystem.getDuration() : 0.0f) * 1000.0f));
        }
    }

    public void setAnimationRepeatEnabled(boolean enabled) {
        this.repeatAnimation = enabled;
    }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    public void setAnimationType(int type) {
        this.animationType = type;
        this.animationChanged = true;
    }

    public void setViewNum(int num) {
        this.viewNum = num;
    }

    public void setFps(int rate) {
        this.fps = rate;
    }

    public int getViewNum() {
        return this.viewNum;
    }

    public int getFps() {
        return this.fps;
    }

    public float getmBackgroundOpacity() {
        return this.backgroundOpacity;
    }

    public void setmBackgroundOpacity(float backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setTextureAnimListener(TextureAnimListener listener) {
        this.animListener = listener;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setRenderer(GlRenderer renderer) {
        this.renderer = renderer;
    }

    public void setTemplateReloaded(boolean templateReloaded) {
        this.templateReloaded = templateReloaded;
    }

    public interface CompletionListener {
    }

    /**
     * onSurfaceReady and onSurfaceDestroyed come from the UI-thread surface callbacks.
     * onAnimationStop comes from restartAnimation, so it can arrive on the render thread.
     */
    public interface TextureAnimListener {
        void onAnimationStart();

        void onAnimationStop();

        void onSurfaceReady();

        void onSurfaceDestroyed();
    }

    /**
     * Holds the EGL objects, which run and the helpers it calls create, use and destroy on this
     * thread.
     */
    public class RenderThread extends Thread {
        public final SurfaceTexture surfaceTexture;
        public EGL10 egl;
        public EGLDisplay eglDisplay;
        public EGLConfig eglConfig;
        public EGLContext eglContext;
        public EGLSurface eglSurface;
        public GL gl;
        public int surfaceWidth;
        public int surfaceHeight;
        /**
         * Set from the UI thread on surface destruction or by run itself on a renderer error. Both
         * the renderer wait and the draw loop check it.
         */
        public volatile boolean stopRequested;
        /**
         * Starts true so the first loop pass creates a fresh window surface and calls
         * onSurfaceChanged with the current size.
         */
        public volatile boolean sizeChanged;

        public RenderThread(SurfaceTexture texture) {
            // The view's size when the surface became available. Later changes arrive through
            // setSurfaceSize.
            this.surfaceWidth = GLTextureView.this.getWidth();
            this.surfaceHeight = GLTextureView.this.getHeight();
            this.sizeChanged = true;
            this.surfaceTexture = texture;
        }

        @Override
        public void run() {
            Log.e("PanTextureView", "Starting Thread");
            this.egl = (EGL10) EGLContext.getEGL();
            this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed " + GLUtils.getEGLErrorString(this.egl.eglGetError()));
            }
            int[] version = new int[2];
            // Each nested if guards one setup step. A failed step falls through to the matching
            // throw near the end of run, which carries the EGL error string.
            if (this.egl.eglInitialize(this.eglDisplay, version)) {
                int[] numConfigs = new int[1];
                EGLConfig[] configs = new EGLConfig[1];
                // OpenGL ES 2 renderable RGBA8888 config without depth or stencil buffer
                if (this.egl.eglChooseConfig(this.eglDisplay, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE}, configs, 1, numConfigs)) {
                    // numConfigs reports how many matches were written. Zero leaves no config and
                    // is treated as a failure.
                    this.eglConfig = numConfigs[0] > 0 ? configs[0] : null;
                    if (this.eglConfig == null) {
                        throw new RuntimeException("eglConfig not initialized");
                    }
                    // Requests an OpenGL ES 2 context to match the chosen config, with no shared
                    // context.
                    this.eglContext = this.egl.eglCreateContext(this.eglDisplay, this.eglConfig, EGL10.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
                    // This first surface is made current so gl and onSurfaceCreated can run. The
                    // loop replaces it on its first pass because sizeChanged starts true.
                    createEglSurface();
                    if (this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
                        this.gl = this.eglContext.getGL();
                        Log.e("PanTextureView", "GL initialize");
                        // Waits in 100 ms steps for initRenderer. A stop during the wait tears
                        // down EGL, and finishRendering then skips the renderer because it is
                        // still null.
                        while (GLTextureView.this.renderer == null) {
                            try {
                                Thread.sleep(100);
                                if (this.stopRequested) {
                                    finishRendering();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // From here on the path always reaches finishRendering, so a renderer that
                        // got onSurfaceCreated also gets onSurfaceDestroyed.
                        GLTextureView.this.renderer.onSurfaceCreated();
                        if (!this.stopRequested) {
                            if (GLTextureView.this.templateReloaded) {
                                GLTextureView.this.renderer.onSurfaceCreated();
                                GLTextureView.this.renderer.onSurfaceChanged(this.surfaceWidth, this.surfaceHeight);
                                GLTextureView.this.templateReloaded = false;
                            }
                            // A renderer error skips the draw loop. The trace is shown through
                            // MainActivity on the UI thread, which needs the context to be a
                            // MainActivity, and only when a CompletionListener is set.
                            if (GLTextureView.this.renderer.hasError) {
                                if (GLTextureView.this.listener != null) {
                                    final String errorTrace = GLTextureView.this.renderer.errorTrace;
                                    ((Activity) GLTextureView.this.context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.reportError((MainActivity) GLTextureView.this.context, errorTrace);
                                        }
                                    });
                                }
                                this.stopRequested = true;
                            } else {
                                // Normal start: this arms the first end-of-animation callback.
                                GLTextureView.this.restartAnimation();
                            }
                            while (!this.stopRequested) {
                                // Rebinds this thread's context and draw surface when they are not
                                // current, logging any EGL error before and after the rebind.
                                if (!this.eglContext.equals(this.egl.eglGetCurrentContext()) || !this.eglSurface.equals(this.egl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
                                    checkEglError();
                                    if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
                                        throw new RuntimeException("eglMakeCurrent failed " + GLUtils.getEGLErrorString(this.egl.eglGetError()));
                                    }
                                    checkEglError();
                                }
                                // The flag is cleared before rebuilding, so a resize that arrives
                                // during the rebuild sets it again and is handled on the next
                                // pass.
                                if (this.sizeChanged) {
                                    this.sizeChanged = false;
                                    createEglSurface();
                                    GLTextureView.this.renderer.onSurfaceChanged(this.surfaceWidth, this.surfaceHeight);
                                }
                                if (GLTextureView.this.animationChanged) {
                                    GLTextureView.this.restartAnimation();
                                    GLTextureView.this.animationChanged = false;
                                }
                                try {
                                    // Example: fps 10 sleeps 100 ms; fps 30 sleeps 33 ms because
                                    // of integer division.
                                    Thread.sleep(1000 / GLTextureView.this.fps);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // While paused, each pass waits an extra 100 ms and skips drawing,
                                // but still handles resizes, animation changes and stop requests.
                                if (GLTextureView.this.paused) {
                                    try {
                                        Thread.sleep(100);
                                        continue;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // backgroundOpacity is read fresh each frame, so
                                // setmBackgroundOpacity takes effect on the next draw.
                                GLTextureView.this.renderer.drawFrame(GLTextureView.this.backgroundOpacity);
                                if (!this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface)) {
                                    throw new RuntimeException("Cannot swap buffers");
                                }
                            }
                        }
                        finishRendering();
                        return;
                    }
                    throw new RuntimeException("eglMakeCurrent failed " + GLUtils.getEGLErrorString(this.egl.eglGetError()));
                }
                throw new IllegalArgumentException("eglChooseConfig failed " + GLUtils.getEGLErrorString(this.egl.eglGetError()));
            }
            throw new RuntimeException("eglInitialize failed " + GLUtils.getEGLErrorString(this.egl.eglGetError()));
        }

        /**
         * Logs the pending EGL error without throwing. Reading it with eglGetError also resets the
         * error state.
         */
        public final void checkEglError() {
            int error = this.egl.eglGetError();
            if (error != EGL10.EGL_SUCCESS) {
                Log.e("PanTextureView", "EGL error = 0x" + Integer.toHexString(error));
            }
        }

        /**
         * Returns true only when a new window surface exists and is current. It needs egl,
         * eglDisplay and eglConfig from run's setup, otherwise it throws.
         */
        public boolean createEglSurface() {
            if (this.egl == null) {
                throw new RuntimeException("egl not initialized");
            } else if (this.eglDisplay == null) {
                throw new RuntimeException("eglDisplay not initialized");
            } else if (this.eglConfig == null) {
                throw new RuntimeException("eglConfig not initialized");
            } else {
                // The old surface is unbound before it is destroyed so it is not left current on
                // this thread.
                if (!(this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE)) {
                    this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
                    this.eglSurface = null;
                }
                try {
                    this.eglSurface = this.egl.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, this.surfaceTexture, null);
                } catch (Exception e) {
                    Log.e("GLTextureView", "eglCreateWindowSurface", e);
                    return false;
                }
                if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
                    // Only EGL_BAD_NATIVE_WINDOW is logged here; other error codes just return
                    // false.
                    if (this.egl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
                        Log.e("GLTextureView", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                    }
                    return false;
                } else if (this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
                    return true;
                } else {
                    Log.e("GLTextureView", "eglMakeCurrent failed " + GLUtils.getEGLErrorString(this.egl.eglGetError()));
                    return false;
                }
            }
        }

        /**
         * Called from the UI thread. The volatile sizeChanged write comes last, so when the render
         * thread sees the flag it also sees the new width and height.
         */
        public synchronized void setSurfaceSize(int width, int height) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.sizeChanged = true;
        }

        /**
         * Renderer cleanup runs first, while the context is still current. The EGL objects are
         * then released in reverse order of creation: surface, context, display.
         */
        public final void finishRendering() {
            Log.e("PanTextureView", "Finishing Thread");
            if (GLTextureView.this.renderer != null) {
                GLTextureView.this.renderer.onSurfaceDestroyed();
            }
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
            this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
            this.egl.eglTerminate(this.eglDisplay);
            // After this, createEglSurface throws "egl not initialized".
            this.egl = null;
            // A destroyed surface is released here, as onSurfaceTextureDestroyed leaves it to us.
            if (!GLTextureView.this.surfaceReady) {
                this.surfaceTexture.release();
            }
            AppUtils.forceGc();
        }
    }
}
