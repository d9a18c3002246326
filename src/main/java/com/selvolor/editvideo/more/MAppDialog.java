/*
 * Shows one promoted app from QueryFlurry.listMAObject in a centered dialog with no title bar:
 * name, description, rating, download count, cover and icon, with an install button and a close
 * button. The caller chooses the entry by its position in the list. onCreate sets up the window,
 * finds the views, wires the close button and then fills the content, in that order because each
 * step uses what the one before set up. The install button hands the entry's pkm to
 * FindViewID.launchToMarketAppPro and then closes the dialog.
 */
package com.selvolor.editvideo.more;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolor.editvideo.man.FindViewID;
import com.selvolor.editvideo.man.QueryFlurry;
import com.squareup.picasso.Picasso;

public class MAppDialog extends Dialog {
    private Activity mContext;
    /**
     * The list entry shown, the one whose install state the caller checked.
     */
    private int index = 0;

    private Button btn_ad_call_to_action;
    private ImageView icon_ads;
    private ImageView btnCloseAds;
    private TextView tvTitleApp;
    private TextView tvNumberRating;
    private TextView tvTotalDownload;
    private TextView tvShortDesApp;
    private ImageView imv_cover;


    /**
     * index must be a valid position in listMAObject. The entry is looked up in the shared list
     * each time it is needed, both when filling the views and on each install click.
     */
    public MAppDialog(Activity context, int theme, int index) {
        super(context, theme);
        mContext = context;
        this.index = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = FindViewID.getIdLayout(mContext, "dialog_more");
        setContentView(layoutId);
        initWindow();
        initViews();
        initEvents();
        initMoreApp();
    }

    public void initWindow() {
        // Full width with height fitted to the content; the transparent background lets the
        // layout's own shape show in place of the default dialog frame.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(colorDrawable);
    }

    private void initEvents() {
        btnCloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initViews() {
        tvTitleApp = findViewById(FindViewID.findViewId(mContext, "txt_title_app"));
        tvShortDesApp = findViewById(FindViewID.findViewId(mContext, "txt_shortdes_app"));
        btn_ad_call_to_action = findViewById(FindViewID.findViewId(mContext, "btn_ad_call_to_action"));
        icon_ads = findViewById(FindViewID.findViewId(mContext, "icon_ads"));
        imv_cover = findViewById(FindViewID.findViewId(mContext, "imv_cover"));
        btnCloseAds = findViewById(FindViewID.findViewId(mContext, "btn_close_ads"));
        tvNumberRating = findViewById(FindViewID.findViewId(mContext, "tv_number_rating"));
        tvTotalDownload = findViewById(FindViewID.findViewId(mContext, "tv_install_app"));

    }


    private void initMoreApp() {
        try {
            // If index is out of range, this first get throws; the catch only logs it, and the
            // dialog stays open with the layout's default contents.
            Log.e(QueryFlurry.TAG, QueryFlurry.listMAObject.get(index).getName() + " index: " + index);
            tvTitleApp.setText(QueryFlurry.listMAObject.get(index).getName());
            tvShortDesApp.setText(QueryFlurry.listMAObject.get(index).getDes());
            tvNumberRating.setText(QueryFlurry.listMAObject.get(index).getmNumberRate());
            tvTotalDownload.setText(QueryFlurry.listMAObject.get(index).getmTotalDownload());
            btn_ad_call_to_action.setText("Install Now");
            imv_cover.setVisibility(View.VISIBLE);
            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FindViewID.launchToMarketAppPro(mContext, QueryFlurry.listMAObject.get(index).getPkm());
                    dismiss();
                }
            });
            // Loaded last, so a bad image link cannot leave the install button without its action.
            Picasso.with(mContext).load(QueryFlurry.listMAObject.get(index).getLinkBanner()).into(imv_cover);
            Picasso.with(mContext).load(QueryFlurry.listMAObject.get(index).getLinkIcon()).into(icon_ads);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
