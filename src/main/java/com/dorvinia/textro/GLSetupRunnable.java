/*
 * Runs once posted on the UI thread, attaching a TextureListener to the activity's current texture
 * view and making that view non-opaque.
 */
package com.dorvinia.textro;

public class GLSetupRunnable implements Runnable {
    private final MainActivity activity;

    public GLSetupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.textureView.setListener(new TextureListener(this));
        this.activity.textureView.setOpaque(false);
    }
}
