/*
 * Lets the user pick an aspect ratio for a new video. A preview tile is resized to the largest
 * "width:height" box that BitmapLoader.getFitSize fits inside the main layout. RatioListSetup
 * fills the horizontal option list and feeds each selection into applyRatio. ratioWidth and
 * ratioHeight are the shared state. The Done button reads them, wraps them in a VideoInfo, and
 * opens MainActivity together with the stored "quotes" text. layoutWidth and layoutHeight are set
 * only once mainLayout has been laid out. Until then, fit calculations receive zeros for them.
 */
package com.dorvinia.textro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.template.model.VideoInfo;
import app.intro.editor.utils.BitmapLoader;

import com.selvolor.editvideo.query.UtilsAd;
import com.videos.selvolor.R;

public class SelectRatioActivity extends AppCompatActivity {
    public SharedPreferences prefs;
    public ImageView tileImage;
    /**
     * The ratio stays 9:16 until applyRatio parses another one. Both the preview and the Done
     * button read these two values.
     */
    public int ratioWidth = 9;
    public int ratioHeight = 16;
    public RecyclerView ratioOptions;
    public TextView ratioText;
    public RelativeLayout mainLayout;
    /**
     * Zero until the posted mainLayout task records the measured size. applyRatio passes whatever
     * is here to getFitSize.
     */
    public int layoutWidth;
    public int layoutHeight;

    /**
     * Static entry point used by the selection listener in RatioListSetup.
     */
    public static void applyRatioFrom(SelectRatioActivity selectRatioActivity, String string) {
        selectRatioActivity.applyRatio(string);
    }


    /**
     * Parses a "width:height" string and resizes the tile to fit. For example, "4:5" sets 4 and 5
     * and shows "4 x 5". A string without a colon throws ArrayIndexOutOfBoundsException, and
     * non-numeric parts throw NumberFormatException.
     */
    public final void applyRatio(String string) {
        // ratio strings have the form "width:height"
        String[] stringArray = string.split(":");
        this.ratioWidth = Integer.parseInt(stringArray[0]);
        this.ratioHeight = Integer.parseInt(stringArray[1]);
        this.ratioText.setText(this.ratioWidth + " x " + this.ratioHeight);
        // getFitSize returns the width at index 0 and the height at index 1.
        int[] resultFromCalculation = BitmapLoader.getFitSize(this.ratioWidth, this.ratioHeight, this.layoutWidth, this.layoutHeight);
        this.tileImage.getLayoutParams().width = resultFromCalculation[0];
        this.tileImage.getLayoutParams().height = resultFromCalculation[1];
        // requestLayout makes the new layout params take effect, and postInvalidate schedules a
        // redraw.
        this.tileImage.requestLayout();
        this.tileImage.postInvalidate();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_select_ratio);
        UtilsAd.initNativeBanner(this);
        this.getSupportActionBar().hide();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.mainLayout = (RelativeLayout) this.findViewById(R.id.main_layout);
        this.tileImage = (ImageView) this.findViewById(R.id.img_tile);
        this.ratioText = (TextView) this.findViewById(R.id.text_ratio);
        this.ratioOptions = (RecyclerView) this.findViewById(R.id.recycler_ratio_option);
        // Item changes do not alter the list's own size, so the list can skip re-measuring itself.
        this.ratioOptions.setHasFixedSize(true);
        this.ratioOptions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Posting delays the adapter setup until the list has a height to size items from.
        this.ratioOptions.post(new RatioListSetup(this));
        this.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                VideoInfo videoInfo = new VideoInfo();
                // Only the chosen ratio numbers are passed on, not pixel sizes.
                videoInfo.width = SelectRatioActivity.this.ratioWidth;
                videoInfo.height = SelectRatioActivity.this.ratioHeight;
                Bundle bundle = new Bundle();
                bundle.putParcelable("videoInfo", videoInfo);
                Intent intent = new Intent(SelectRatioActivity.this, MainActivity.class);
                intent.putExtra("bundle", bundle);
                // If no quote has been saved, the next screen gets an empty string.
                intent.putExtra("text", SelectRatioActivity.this.prefs.getString("quotes", ""));
                SelectRatioActivity.this.startActivity(intent);
            }
        });
        this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                SelectRatioActivity.this.finish();
            }
        });
        // size the preview once the layout has been measured
        this.mainLayout.post(new Runnable() {


            @Override
            public void run() {
                // The layout has its real size only after the measure pass, which is why this runs
                // in a posted task.
                SelectRatioActivity.this.layoutWidth = SelectRatioActivity.this.mainLayout.getWidth();
                SelectRatioActivity.this.layoutHeight = SelectRatioActivity.this.mainLayout.getHeight();
                // Fits the preview to the ratio currently stored, whether that is the default or
                // one already applied.
                int[] resultFromCalculation = BitmapLoader.getFitSize(SelectRatioActivity.this.ratioWidth, SelectRatioActivity.this.ratioHeight, SelectRatioActivity.this.layoutWidth, SelectRatioActivity.this.layoutHeight);
                SelectRatioActivity.this.tileImage.getLayoutParams().width = resultFromCalculation[0];
                SelectRatioActivity.this.tileImage.getLayoutParams().height = resultFromCalculation[1];
                SelectRatioActivity.this.tileImage.requestLayout();
                SelectRatioActivity.this.tileImage.postInvalidate();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
