/*
 * RecyclerView adapter that lists media folders (DataItem) with a name and an item count. In VIDEO
 * mode each row first shows a folder icon, and GalleryAdapter.ThumbnailTask then replaces it with
 * a frame of the folder's first video. AUDIO rows keep a music icon. A tap hands the folder to
 * listener; the click calls it without a null check, so it must be assigned before the rows can be
 * tapped.
 */
package app.premium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.media.loader.DataItem;
import app.picker.media.loader.VideoFile;

import com.videos.selvolor.R;

import java.util.List;

/**
 * One row per media folder: its name, how many items it holds and, for videos, a thumbnail of the
 * first one. A tap hands the folder to the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter {

    public enum MediaType { VIDEO, AUDIO }

    public interface OnFolderSelectedListener {
        void onFolderSelected(DataItem<Object> item);
    }

    public List<DataItem> items;
    public MediaType mediaType;
    public OnFolderSelectedListener listener;

    /**
     * The context is accepted but not stored.
     */
    public FolderAdapter(Context context, List<DataItem> items, MediaType mediaType) {
        this.items = items;
        this.mediaType = mediaType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        DataItem item = items.get(position);
        holder.nameView.setText(item.name);
        // The count is the size of the folder's own item list: a folder holding 12 tracks shows
        // "12".
        holder.countView.setText(String.valueOf(item.items.size()));
        holder.thumbnailView.setImageResource(mediaType == MediaType.VIDEO ? R.drawable.ic_folder : R.drawable.ic_music);
        if (mediaType == MediaType.VIDEO) {
            // VIDEO mode needs every folder to hold at least one item, and its first item must be
            // a VideoFile, or get(0) or the cast throws.
            String path = ((VideoFile) item.items.get(0)).path;
            // The tag is set before the task starts so that ThumbnailTask can drop a frame that
            // arrives after this view has been rebound to another folder.
            holder.thumbnailView.setTag(path);
            new GalleryAdapter.ThumbnailTask(holder.thumbnailView, path).execute();
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public TextView nameView, countView;

        public FolderViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.img_folder);
            nameView = view.findViewById(R.id.txt_folder_name);
            countView = view.findViewById(R.id.txt_folder_count);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the DataItem at the row's current layout position.
                    listener.onFolderSelected(items.get(getLayoutPosition()));
                }
            });
        }
    }
}
