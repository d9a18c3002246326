/*
 * RecyclerView adapter for a grid of VideoFile items. Each bind tags the cell's ImageView with the
 * video path, shows a placeholder, and starts a ThumbnailTask. That task grabs a frame in the
 * background and shows it only if the tag still names the same path. Taps and long taps turn the
 * row position into a file Uri through getUri and pass both to the listener.
 */
package app.premium.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.media.loader.VideoFile;

import com.videos.selvolor.R;

import java.io.File;
import java.util.List;

/**
 * Grid of videos (VideoFile items), each shown as a thumbnail. A tap hands the item's position and
 * file uri to the listener.
 */
public class GalleryAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Elements are cast to VideoFile wherever they are bound or clicked, so the list may hold
     * nothing else.
     */
    public List<?> items;
    public OnGalleryActionListener listener;

    public GalleryAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnGalleryActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_video_item, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        GalleryViewHolder holder = (GalleryViewHolder) viewHolder;
        String path = ((VideoFile) items.get(position)).path;
        // The tag must be set before the task starts, because ThumbnailTask compares against it
        // when the frame arrives.
        holder.thumbImage.setTag(path);
        // Clears any frame from the video this recycled cell showed before while the new one
        // loads.
        holder.thumbImage.setImageResource(R.drawable.gallery_thumb_placeholder);
        // Each bind starts a new task; older tasks for the same view still run but fail the tag
        // check.
        new ThumbnailTask(holder.thumbImage, path).execute();
    }

    /**
     * Reads a video frame off the UI thread and shows it if the cell still shows that video.
     */
    public static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        public final ImageView imageView;
        public final String path;

        public ThumbnailTask(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // Returns null when no frame can be read, and onPostExecute then leaves the current
            // image in place.
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // If the cell was bound to a.mp4 and then to b.mp4, a.mp4's late frame sees the tag
            // "b.mp4" and is dropped.
            if (bitmap != null && path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public Uri getUri(int position) {
        return Uri.fromFile(new File(((VideoFile) items.get(position)).path));
    }

    public interface OnGalleryActionListener {
        void onItemClick(int adapterPosition, Uri videoUri);

        void onItemLongClick(int adapterPosition, Uri videoUri);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;

        public GalleryViewHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.img_thumb);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is NO_POSITION while an adapter update is pending, so the
                    // click is ignored then rather than indexing with -1.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position, getUri(position));
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(position, getUri(position));
                    }
                    // Returning true consumes the long press, so the ordinary click is not also
                    // delivered.
                    return true;
                }
            });
        }
    }
}
