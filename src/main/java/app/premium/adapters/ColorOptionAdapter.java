/*
 * RecyclerView adapter that binds each ColorItem to a swatch and a border. The swatch is drawn by
 * backgroundType, and taps reach selectListener through ColorViewHolder. The highlight is matched
 * by the item's id, not its list index. The adapter never changes selectedPosition itself, so the
 * caller must set it and rebind the rows to move the highlight.
 */
package app.premium.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.template.model.ColorItem;

import com.videos.selvolor.R;

import java.util.ArrayList;

/**
 * Swatches of one background type: a solid colour, a gradient, or an animated background's
 * preview image. Highlights the option whose id equals selectedPosition.
 */
public class ColorOptionAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ColorItem> colors;
    public OnColorSelectedListener selectListener;
    /**
     * Holds a ColorItem id, not a position; -1 highlights nothing unless some item has id -1.
     */
    public int selectedPosition = -1;

    public ColorOptionAdapter(Context context, ArrayList<ColorItem> items) {
        this.context = context;
        this.colors = items;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder holder = (ColorViewHolder) viewHolder;
        ColorItem item = colors.get(position);

        // Any type other than GRADIENT or ANIMATED, including an empty string, falls to the solid
        // branch. Color.parseColor throws IllegalArgumentException on a colour string it cannot
        // read, so the colour fields must be valid.
        if ("GRADIENT".equals(item.backgroundType)) {
            // gradientOrientation must exactly match an Orientation constant name, such as
            // "TOP_BOTTOM", or valueOf throws. The gradient runs from primaryColor to
            // secondaryColor.
            holder.swatch.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.valueOf(item.gradientOrientation),
                    new int[]{Color.parseColor(item.primaryColor), Color.parseColor(item.secondaryColor)}));
        } else if ("ANIMATED".equals(item.backgroundType)) {
            // previewImage is looked up by name among the app's drawables; getIdentifier returns 0
            // when no drawable has that name.
            holder.swatch.setImageResource(context.getResources().getIdentifier(item.previewImage, "drawable", context.getPackageName()));
        } else {
            holder.swatch.setImageDrawable(new ColorDrawable(Color.parseColor(item.primaryColor)));
        }

        // Compares ids, so the item with id 7 is highlighted whichever row it sits in.
        if (item.id == selectedPosition) {
            holder.borderView.setBackgroundResource(R.drawable.selected_border);
        } else {
            holder.borderView.setBackgroundResource(R.drawable.segmented_tab_border);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_option_recycler_item, parent, false);
        return new ColorViewHolder(view);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(ColorItem item);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView swatch;
        public View borderView;

        public ColorViewHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.color_swatch);
            borderView = view.findViewById(R.id.border_view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectListener != null) {
                        // getLayoutPosition gives the row as currently laid out. With no listener
                        // set, taps do nothing.
                        selectListener.onColorSelected(colors.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
