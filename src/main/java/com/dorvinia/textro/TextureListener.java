package com.dorvinia.textro;

public class TextureListener implements GLTextureView.SurfaceListener {
    private final GLSetupRunnable runnable;

    public TextureListener(GLSetupRunnable runnable) {
        this.runnable = runnable;
    }
}
