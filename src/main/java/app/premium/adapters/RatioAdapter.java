/*
 * Lays out aspect-ratio choices as equally sized cells, each holding a frame fitted to that ratio
 * and a background drawable looked up by name. The selection is stored as a ratio string and a
 * drawable name. Each bind compares them with the cell's pair: the matching cell gets a yellow
 * frame fitted to the full cell, and the others get a gray frame fitted to a box shrunk by
 * borderInset. A tap stores the cell's pair as the selection, rebinds every cell, and then tells
 * the listener the ratio string.
 */
package app.premium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.intro.editor.utils.BitmapLoader;

import com.videos.selvolor.R;

public class RatioAdapter extends RecyclerView.Adapter {

    public Context context;
    public RatioSelectListener listener;

    /**
     * Each entry has the form "W:H" with integer sides, e.g. "16:9"; drawableNames is read at the
     * same index, so it needs at least as many entries.
     */
    public String[] ratios = null;
    public String[] drawableNames = null;

    /**
     * Both values have to match a cell for it to count as selected, so two cells with the same
     * ratio but different drawables stay distinct.
     */
    public String selectedRatio = "";
    public String selectedDrawable = "";

    public int itemWidth, itemHeight;
    public int borderInset;

    public RatioAdapter(Context context, String[] ratios, String[] drawableNames, int width, int height){
        this.context = context;

        this.ratios = ratios;
        this.drawableNames = drawableNames;

        this.itemWidth = width;
        this.itemHeight = height;

        // One dp in pixels, rounded down; unselected frames are fitted into a box this much
        // smaller, so they read as slightly smaller than the selected frame.
        this.borderInset  = (int) Math.floor(BitmapLoader.dpToPx(context, 1));
    }

    public void setSelected(String ratio, String drawName){
        this.selectedRatio = ratio;
        this.selectedDrawable = drawName;
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return ratios.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        RatioViewHolder holder = (RatioViewHolder) viewHolder;

        // "16:9" splits into "16" and "9"; a string without a colon or with non-integer parts
        // throws here.
        String[] data = ratios[position].split(":");
        int[] finalSize = BitmapLoader.getFitSize(Integer.parseInt(data[0]), Integer.parseInt(data[1]), itemWidth, itemHeight);

        holder.parentLayout.getLayoutParams().width = itemWidth;
        holder.parentLayout.getLayoutParams().height = itemHeight;


        holder.textView.setText(ratios[position]);
        // The ratio text is still filled in but never shown; only the frame and the image are
        // visible.
        holder.textView.setVisibility(View.GONE);

        // Resolves the drawable by its name at run time; Android returns 0 when no drawable has
        // that name.
        int id = context.getResources().getIdentifier(drawableNames[position] , "drawable", context.getPackageName());
        holder.imageView.setBackgroundResource( id);

        if(ratios[position].equals(selectedRatio) && drawableNames[position].equals(selectedDrawable)){

            holder.ratioLayout.getLayoutParams().width = finalSize[0];
            holder.ratioLayout.getLayoutParams().height = finalSize[1];

            holder.ratioLayout.setBackgroundResource(R.drawable.round_solid_bg_yellow);

        }
        else {

            // With a 100 by 100 cell and a 2 px inset, the unselected frame is fitted into 98 by
            // 98 instead of 100 by 100.
            int[] insetSize = BitmapLoader.getFitSize(Integer.parseInt(data[0]), Integer.parseInt(data[1]), itemWidth - borderInset, itemHeight - borderInset);

            holder.ratioLayout.getLayoutParams().width = insetSize[0];
            holder.ratioLayout.getLayoutParams().height = insetSize[1];

            holder.ratioLayout.setBackgroundResource(R.drawable.round_solid_bg_gray);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.ratio_option_recycler_item, parent, false);
        return new RatioViewHolder(view);
    }

    public interface RatioSelectListener {
        void onRatioSelected(String ratio);
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder{

        public TextView textView;
        public ImageView imageView;

        public RelativeLayout parentLayout;
        public RelativeLayout ratioLayout;

        public RatioViewHolder(View view){
            super(view);

            parentLayout = view.findViewById(R.id.parent_layout);
            ratioLayout = view.findViewById(R.id.ratio_layout);

            textView =  view.findViewById(R.id.textview);
            imageView = view.findViewById(R.id.image);

            view.setClickable(true);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    RatioSelectListener listener = getOuter().listener;

                    String item = getOuter().ratios[getLayoutPosition()];
                    String drawable = getOuter().drawableNames[getLayoutPosition()];

                    // The selection is updated on this adapter, then the listener applies the
                    // ratio.
                    getOuter().setSelected(item, drawable);
                    if (listener != null) {
                        listener.onRatioSelected(item);
                    }
                }
            });
        }

        RatioAdapter getOuter() { return RatioAdapter.this; }
    }
}
