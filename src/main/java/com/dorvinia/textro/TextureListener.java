/*
 * Texture view completion listener that stores the GLSetupRunnable which created it.
 */
package com.dorvinia.textro;

public class TextureListener implements GLTextureView.CompletionListener {
    private final GLSetupRunnable runnable;

    public TextureListener(GLSetupRunnable runnable) {
        this.runnable = runnable;
    }
}
