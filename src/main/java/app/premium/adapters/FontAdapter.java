/*
 * RecyclerView adapter that lists font files from the app's assets. Each row shows the file name
 * without its extension, drawn in that font. The border highlights the row whose full file name
 * equals selectedFont. Taps pass the full file name to selectListener, and the caller is expected
 * to update selectedFont and rebind.
 */
package app.premium.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.videos.selvolor.R;

/**
 * The asset fonts, each name shown in its own typeface. Highlights selectedFont.
 */
public class FontAdapter extends RecyclerView.Adapter {

    public Context context;
    public String[] fontFiles;
    public OnFontSelectedListener selectListener;
    /**
     * Null highlights no row.
     */
    public String selectedFont = null;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getItemCount() {
        return fontFiles.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FontViewHolder holder = (FontViewHolder) viewHolder;
        String fontFile = fontFiles[position];

        // Cuts at the last dot, so "Roboto.Bold.ttf" shows as "Roboto.Bold". A name with no dot
        // makes lastIndexOf return -1, and substring(0, -1) throws.
        holder.fontName.setText(fontFile.substring(0, fontFile.lastIndexOf('.')));
        // A Typeface is built from the asset on every bind, including when a recycled row is bound
        // again.
        holder.fontName.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFile));

        // equals on the full name, so selectedFont must include the extension: "Roboto.ttf"
        // matches, "Roboto" does not.
        if (fontFile.equals(selectedFont)) {
            holder.borderView.setBackgroundResource(R.drawable.selected_border);
        } else {
            holder.borderView.setBackgroundResource(R.drawable.segmented_tab_border);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_item, parent, false);
        return new FontViewHolder(view);
    }

    public interface OnFontSelectedListener {
        void onFontSelected(String fontName);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView fontName;
        public View borderView;

        public FontViewHolder(View view) {
            super(view);
            fontName = view.findViewById(R.id.font_name);
            borderView = view.findViewById(R.id.border_view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectListener != null) {
                        // The listener receives the asset file name, extension included, not the
                        // shown label.
                        selectListener.onFontSelected(fontFiles[getLayoutPosition()]);
                    }
                }
            });
        }
    }
}
