/*
 * Shows a list of audio entries in a RecyclerView, one item_audio_list row per entry, each showing
 * the entry's title. Rows are bound from the shared items list. A tap on a row looks up the entry
 * at that row's layout position and hands it to the adapter's listener as an ItemSelectCallback.
 * Every element of items must be an ItemData.
 */
package app.premium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.intro.editor.audio.ItemSelectCallback;
import app.media.audio.model.ItemData;
import app.media.audio.model.MediaItem;

import com.videos.selvolor.R;

import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position both when binding and when a row is tapped, so the list and the rows on
     * screen must stay in step through the adapter's notify calls.
     */
    public List<Object> items;
    public ItemClickListener listener;

    public AudioListAdapter(Context context, List<Object> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AudioViewHolder holder = (AudioViewHolder) viewHolder;

        // The cast needs every element to be an ItemData; any other object in the list throws
        // ClassCastException here.
        MediaItem item = (ItemData) items.get(position);
        holder.titleView.setText(item.title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_audio_list, parent, false);
        return new AudioViewHolder(view);
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public AudioViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txt_item);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ItemClickListener listener = getOuter().listener;

                    // getLayoutPosition is the row's place in the current layout, so the entry
                    // handed on is the one the user sees under the finger.
                    ItemData item = (ItemData) getOuter().items.get(getLayoutPosition());

                    ((ItemSelectCallback)listener).onItemSelected(item);
                }
            });
        }
        AudioListAdapter getOuter() { return AudioListAdapter.this; }
    }

    /**
     * Declares no methods; the click handler casts the listener to ItemSelectCallback, so whatever
     * is assigned to listener has to implement that interface too.
     */
    public interface ItemClickListener {

    }
}
