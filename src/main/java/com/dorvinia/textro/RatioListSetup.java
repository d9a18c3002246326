/*
 * Runs as a task posted to the ratio list, so the list's measured height is known before items are
 * sized. Each item is as tall as the list minus dpToPx(2) and half as wide as that. For example,
 * with a 120 px list and dpToPx returning 4, items are 116 by 58.
 */
package com.dorvinia.textro;

import android.util.Log;

import app.premium.AppUtils;
import app.premium.adapters.RatioAdapter;
import app.intro.editor.utils.BitmapLoader;

public class RatioListSetup implements Runnable {
    public final SelectRatioActivity activity;

    public RatioListSetup(SelectRatioActivity selectRatioActivity) {
        this.activity = selectRatioActivity;
    }

    @Override
    public void run() {
        Log.w("ratiolog", this.activity.ratioOptions.getWidth() + " and " + this.activity.ratioOptions.getHeight());
        int itemHeight = (int) ((float) this.activity.ratioOptions.getHeight() - BitmapLoader.dpToPx(this.activity, 2.0f));
        int itemWidth = itemHeight / 2;
        // ASPECT_RATIOS and ICON_NAMES are paired by index, so entry i of one goes with entry i of
        // the other.
        RatioAdapter ratioAdapter = new RatioAdapter(this.activity, AppUtils.ASPECT_RATIOS, AppUtils.ICON_NAMES, itemWidth, itemHeight);
        this.activity.ratioOptions.setAdapter(ratioAdapter);
        // A tapped ratio string is routed back to the activity, which resizes the preview and
        // updates the label.
        ratioAdapter.listener = new RatioAdapter.RatioSelectListener() {

            @Override
            public void onRatioSelected(String string) {
                SelectRatioActivity.applyRatioFrom(RatioListSetup.this.activity, string);
            }
        };
        // Marks the first pair as selected and applies it, so the preview matches the highlighted
        // item before any tap.
        ratioAdapter.selectedRatio = AppUtils.ASPECT_RATIOS[0];
        ratioAdapter.selectedDrawable = AppUtils.ICON_NAMES[0];
        ratioAdapter.notifyDataSetChanged();
        this.activity.applyRatio(AppUtils.ASPECT_RATIOS[0]);
    }
}
