/*
 * Routes gallery taps to GalleryActivity. A tap opens the options dialog for that video, passing
 * the uri's file path and the adapter position. A long tap does nothing.
 */
package app.premium;

import android.net.Uri;

import app.premium.adapters.GalleryAdapter;

import com.dorvinia.textro.GalleryActivity;

/**
 * Opens the options dialog for the tapped gallery video.
 */
public class GalleryItemListener implements GalleryAdapter.OnGalleryActionListener {
    public final GalleryActivity activity;

    public GalleryItemListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public void onItemClick(int adapterPosition, Uri videoUri) {
        GalleryActivity.openOptionsDialog(this.activity, videoUri.getPath(), adapterPosition);
    }

    @Override
    public void onItemLongClick(int adapterPosition, Uri videoUri) {
    }
}
