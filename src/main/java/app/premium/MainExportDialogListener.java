/*
 * Font picker callback for the editor. It records the chosen font in the activity, the adapter's
 * selection and shared preferences, then rebuilds the preview.
 */
package app.premium;

import app.premium.adapters.FontAdapter;

import com.dorvinia.textro.MainActivity;

/**
 * Stores the chosen font and rebuilds the preview with it.
 */
public class MainExportDialogListener implements FontAdapter.OnFontSelectedListener {
    public final MainActivity activity;
    public final FontAdapter adapter;

    public MainExportDialogListener(MainActivity activity, FontAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onFontSelected(String fontName) {
        activity.fontName = fontName;
        adapter.selectedFont = fontName;
        // Rebinds every row so that each one is drawn against the new selectedFont.
        adapter.notifyDataSetChanged();
        // commit writes synchronously, so the font is already stored when setupPreview runs.
        activity.prefs.edit().putString("fontName", fontName).commit();
        activity.setupPreview();
    }
}
