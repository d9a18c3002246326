/*
 * Fills a grid of template cells, each playing its template's animated preview as a GIF, and draws
 * a highlighted border on the cell whose template id equals selectedIndex. Binding replaces the
 * cell's content with a new GifImageView. Recycling a cell frees its GifDrawable and empties the
 * container. A tap writes the chosen id into the activity, into the adapter held by the listener,
 * and into shared preferences, in that order, and then asks the activity to rebuild its preview.
 */
package app.premium.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.premium.MainMediaSelectListener;
import app.template.model.TemplateText;

import com.dorvinia.textro.MainActivity;
import com.videos.selvolor.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import java.util.ArrayList;

/**
 * Plays each template's animated preview in a cell. Highlights the template whose id equals
 * selectedIndex.
 */
public class TemplateAdapter extends RecyclerView.Adapter {

    public Context context;
    public TemplateSelectListener selectListener;

    public ArrayList<TemplateText> templates;
    /**
     * Compared with TemplateText.id, not with the adapter position. -1 leaves every cell
     * unhighlighted.
     */
    public int selectedIndex = -1;

    public TemplateAdapter(Context context, ArrayList<TemplateText> items){
        this.context = context;
        this.templates = items;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        TemplateViewHolder holder = (TemplateViewHolder) viewHolder;

        // Any failure while loading or starting the GIF is only logged; the container has already
        // been emptied, so the cell shows no preview but still gets its border below.
        try {

            // The template's thumbnail is used as a drawable name.
            int id = context.getResources().getIdentifier(templates.get(position).thumbnailPath , "drawable", context.getPackageName());
            // Clears the view left from the cell's previous binding, so a reused cell never stacks
            // a second animation.
            holder.container.removeAllViews();
            holder.animation = new GifDrawable(context.getResources(), id);

            GifImageView gifImageView = new GifImageView(context);
            gifImageView.setImageDrawable(holder.animation);

            holder.container.addView(gifImageView);

            // Plays the preview at 70 percent of its normal speed.
            holder.animation.setSpeed(0.7f);
            holder.animation.start();

        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        if(templates.get(position).id == selectedIndex){
            holder.borderView.setBackgroundResource(R.drawable.selected_border);

        }
        else{
            holder.borderView.setBackgroundResource(R.drawable.segmented_tab_border);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.template_recycler_item, parent, false);
        return new TemplateViewHolder(view);
    }

    public interface TemplateSelectListener {
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;

        public GifDrawable animation = null;
        public View borderView;

        public TemplateViewHolder(View view){
            super(view);

            container = view.findViewById(R.id.rel);

            borderView = view.findViewById(R.id.border_view);

            container.setClickable(true);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TemplateSelectListener listener = getOuter().selectListener;

                    TemplateText item = getOuter().templates.get(getLayoutPosition());

                    // The listener has to be a MainMediaSelectListener; its activity and adapter
                    // fields are what this click updates.
                    MainMediaSelectListener selectListener = (MainMediaSelectListener) listener;
                    MainActivity activity = selectListener.activity;
                    activity.templateId = item.id;
                    // The highlight is changed on the adapter the listener holds, and then that
                    // adapter is refreshed so the old and new cells redraw their borders.
                    TemplateAdapter adapter = selectListener.adapter;
                    adapter.selectedIndex = activity.templateId;
                    adapter.notifyDataSetChanged();
                    SharedPreferences.Editor editor = selectListener.activity.prefs.edit();
                    editor.putInt("templateId", selectListener.activity.templateId);
                    // commit() writes the id synchronously, so it is stored before setupPreview
                    // runs.
                    editor.commit();
                    selectListener.activity.setupPreview();
                }
            });
        }
        TemplateAdapter getOuter() { return TemplateAdapter.this; }

    }

    /**
     * Frees the GIF's native frame buffer once a cell leaves the screen.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
        super.onViewRecycled(viewHolder);


        if(viewHolder.animation != null){

            GifDrawable drawable = viewHolder.animation;
            // isRecycled guards against a second recycle when the same holder is recycled again
            // without being rebound.
            if (!drawable.isRecycled()){
                drawable.recycle();

                viewHolder.container.removeAllViews();
            }
        }
    }
}
