package app.premium;

import app.premium.adapters.TemplateAdapter;

import com.dorvinia.textro.MainActivity;

/**
 * Carries the editor and the template list to TemplateAdapter's cell click, which does the work.
 */
public class MainMediaSelectListener implements TemplateAdapter.TemplateSelectListener {
    public final MainActivity activity;
    public final TemplateAdapter adapter;

    public MainMediaSelectListener(MainActivity activity, TemplateAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }
}
