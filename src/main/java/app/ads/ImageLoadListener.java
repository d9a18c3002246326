/*
 * Listens to Glide image loads keyed by a string model and prints the stack trace of any failure.
 */
package app.ads;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadListener implements RequestListener<String, GlideDrawable>
{
    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirst) {
        e.printStackTrace();
        // Returning false in both callbacks leaves Glide to update the target in its usual way.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean fromCache, boolean isFirst) {
        return false;
    }
}
