/*
 * Fills a promoted-app panel with entry 0 of QueryFlurry.listMAObject: name, description, rating,
 * download count and icon, plus an install button that hands the entry's pkm to
 * FindViewID.launchToMarketAppPro. showMoreAppBottom finds its views in the activity's current
 * layout, while showMoreAppDialog finds them inside a view passed in. Both use the same view
 * names, so either works with any layout that has those ids.
 */
package com.selvolor.editvideo.more;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolor.editvideo.man.FindViewID;
import com.selvolor.editvideo.man.QueryFlurry;
import com.squareup.picasso.Picasso;

public class MAppView {

    /**
     * Never reassigned, so both methods always show the first entry.
     */
    private static int index = 0;

    /**
     * The view lookups run outside the try. Inside it, an empty list or a view missing from the
     * layout throws and is only logged, which can leave the panel partly filled.
     */
    public static void showMoreAppBottom(final Activity mContext) {
        TextView tvTitleApp = mContext.findViewById(FindViewID.findViewId(mContext, "txt_title_app"));
        TextView tvShortDesApp = mContext.findViewById(FindViewID.findViewId(mContext, "txt_shortdes_app"));
        Button btn_ad_call_to_action = mContext.findViewById(FindViewID.findViewId(mContext, "btn_ad_call_to_action"));
        ImageView icon_ads = mContext.findViewById(FindViewID.findViewId(mContext, "icon_ads"));
        TextView tvNumberRating = mContext.findViewById(FindViewID.findViewId(mContext, "tv_number_rating"));
        TextView tvTotalDownload = mContext.findViewById(FindViewID.findViewId(mContext, "tv_install_app"));
        try {

            Log.e("MAppView", QueryFlurry.listMAObject.get(index).getName() + "......" + QueryFlurry.listMAObject.get(index).getPkm());
            tvTitleApp.setText(QueryFlurry.listMAObject.get(index).getName());
            tvShortDesApp.setText(QueryFlurry.listMAObject.get(index).getDes());
            tvNumberRating.setText(QueryFlurry.listMAObject.get(index).getmNumberRate());
            tvTotalDownload.setText(QueryFlurry.listMAObject.get(index).getmTotalDownload());
            btn_ad_call_to_action.setText("Install");
            Picasso.with(mContext).load(QueryFlurry.listMAObject.get(index).getLinkIcon()).into(icon_ads);
            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("showMoreAppBottom", "onClick_btn_ad_call_to_action ");
                    // The list is read at click time, so this opens whatever entry 0 is at that
                    // moment.
                    FindViewID.launchToMarketAppPro(mContext, QueryFlurry.listMAObject.get(index).getPkm());
                }
            });
        } catch (Exception e) {
            Log.e("showMoreAppBottom", "Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Checks the list before reading it but has no try, so a view missing from the given view
     * gives a null from findViewById, and the exception from using it reaches the caller.
     */
    public static void showMoreAppDialog(final Activity mContext, View view) {
        TextView tvTitleApp = view.findViewById(FindViewID.findViewId(mContext, "txt_title_app"));
        TextView tvShortDesApp = view.findViewById(FindViewID.findViewId(mContext, "txt_shortdes_app"));
        Button btn_ad_call_to_action = view.findViewById(FindViewID.findViewId(mContext, "btn_ad_call_to_action"));
        ImageView icon_ads = view.findViewById(FindViewID.findViewId(mContext, "icon_ads"));
        TextView tvNumberRating = view.findViewById(FindViewID.findViewId(mContext, "tv_number_rating"));
        TextView tvTotalDownload = view.findViewById(FindViewID.findViewId(mContext, "tv_install_app"));
        if (QueryFlurry.listMAObject != null && QueryFlurry.listMAObject.size() != 0) {
            Log.e("MAppView", QueryFlurry.listMAObject.get(index).getName() + "......" + QueryFlurry.listMAObject.get(index).getPkm());
            tvTitleApp.setText(QueryFlurry.listMAObject.get(index).getName());
            tvShortDesApp.setText(QueryFlurry.listMAObject.get(index).getDes());
            tvNumberRating.setText(QueryFlurry.listMAObject.get(index).getmNumberRate());
            tvTotalDownload.setText(QueryFlurry.listMAObject.get(index).getmTotalDownload());
            btn_ad_call_to_action.setText("Install");
            Picasso.with(mContext).load(QueryFlurry.listMAObject.get(index).getLinkIcon()).into(icon_ads);
            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("showMoreAppBottom", "onClick_btn_ad_call_to_action ");
                    FindViewID.launchToMarketAppPro(mContext, QueryFlurry.listMAObject.get(index).getPkm());
                }
            });
        }
    }


}
