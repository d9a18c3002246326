/*
 * Shows an image passed as a URI string in a crop view locked to the aspect ratio of the caller's
 * designer size, then returns the chosen region. onCreate decodes the image limited by the larger
 * screen side and scales images smaller than the area below the header up to fit it; any exception
 * in that block finishes the activity. The done button appends the crop rectangle, as fractions of
 * the shown bitmap, to the image path and returns it in the result intent. onDestroy detaches and
 * recycles the bitmap.
 */
package com.dorvinia.textro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.intro.editor.utils.BitmapLoader;

import com.dorvinia.textro.crop.CropImageView;
import com.videos.selvolor.R;

public class CropActivity extends AppCompatActivity {
    public CropImageView cropImage;
    public String imagePath = "";
    public Bitmap croppedBitmap = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int containerWidth = displaymetrics.widthPixels;
        // Usable height is the screen height minus the header dimension and one dp in pixels; e.g.
        // a 1920 px screen, a 144 px header and 3 px per dp give 1773.
        int containerHeight = (int) (((float) displaymetrics.heightPixels) - getResources().getDimension(R.dimen.activity_header_height) - (int) BitmapLoader.dpToPx(this, 1.0f));
        this.cropImage = (CropImageView) findViewById(R.id.cropimage);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                this.imagePath = extras.getString("imagePath");
                int designerWidth = extras.getInt("designerWidth");
                int designerHeight = extras.getInt("designerHeight");
                // Bundle.getInt returns 0 for a missing key, so the ratio depends on the caller
                // supplying both sizes.
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(designerWidth, designerHeight);
                // The larger container side is the size limit passed to decodeBitmap; e.g. 1080 x
                // 1773 gives 1773.
                int maxSize = containerWidth > containerHeight ? containerWidth : containerHeight;
                String realPath = BitmapLoader.getPathFromUri(Uri.parse(this.imagePath), this);
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapLoader.decodeBitmap(realPath, maxSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.croppedBitmap = bitmap;
                // Only images smaller than the container in both dimensions are rescaled; larger
                // ones are shown as decoded.
                if (this.croppedBitmap.getWidth() < containerWidth && this.croppedBitmap.getHeight() < containerHeight && this.croppedBitmap != null) {
                    Bitmap scaleBitmap = this.croppedBitmap;
                    try {
                        float width = (float) scaleBitmap.getWidth();
                        float height = (float) scaleBitmap.getHeight();
                        float ratio = ((float) scaleBitmap.getWidth()) / ((float) scaleBitmap.getHeight());
                        // The first attempt fills the container width and takes the height from
                        // the ratio; e.g. 500 x 400 (ratio 1.25) in 1080 x 1773 gives 1080 x 864,
                        // which fits and is used.
                        float newWidth = (float) containerWidth;
                        float newHeight = newWidth / ratio;
                        float heightChange = (float) containerHeight;
                        float widthChange = ratio * heightChange;
                        // If filling the width overflows, the second attempt fills the height; if
                        // that also overflows, the original size is kept. E.g. ratio 0.5 in 1080 x
                        // 1773: 1080 x 2160 is too tall, so 886.5 x 1773 is used, truncated to 886
                        // x 1773.
                        if (newWidth > ((float) containerWidth) || newHeight > ((float) containerHeight)) {
                            if (widthChange > ((float) containerWidth) || heightChange > ((float) containerHeight)) {
                            } else {
                                width = widthChange;
                                height = heightChange;
                            }
                        } else {
                            width = newWidth;
                            height = newHeight;
                        }
                        // Passing false skips filtering when scaling; if scaling throws,
                        // scaleBitmap is still the unscaled bitmap.
                        scaleBitmap = Bitmap.createScaledBitmap(scaleBitmap, (int) width, (int) height, false);
                    } catch (Exception | Error e2) {
                        e2.printStackTrace();
                    }
                    this.croppedBitmap = scaleBitmap;
                }
                this.cropImage.setImageBitmap(this.croppedBitmap);
            } catch (Exception | Error e3) {
                e3.printStackTrace();
                finish();
                return;
            }
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CropActivity.this.finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RectF croppedArea = CropActivity.this.cropImage.getActualCropRect();
                // Dividing by the shown bitmap's size turns the crop rectangle into fractions;
                // e.g. left 108 on a 1080-wide bitmap gives 0.1.
                float cropLeft = croppedArea.left / ((float) CropActivity.this.croppedBitmap.getWidth());
                float cropTop = croppedArea.top / ((float) CropActivity.this.croppedBitmap.getHeight());
                // The result takes the form path:left:top:width:height; e.g. path:0.1:0.2:0.5:0.5.
                // Readers should take the last four colon-separated fields, because the URI itself
                // contains colons.
                CropActivity.this.imagePath = CropActivity.this.imagePath + ":" + cropLeft + ":" + cropTop + ":" + (croppedArea.width() / ((float) CropActivity.this.croppedBitmap.getWidth())) + ":" + (croppedArea.height() / ((float) CropActivity.this.croppedBitmap.getHeight()));

                Intent i = new Intent();
                i.putExtra("imagePath", CropActivity.this.imagePath);
                CropActivity.this.setResult(RESULT_OK, i);
                CropActivity.this.finish();
            }
        });
    }

    /**
     * The view's reference is cleared before recycling, so the view is never left holding a
     * recycled bitmap; the gc calls only ask the runtime to collect.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.cropImage != null) {
            this.cropImage.setImageBitmap(null);
            this.cropImage = null;
        }
        if (this.croppedBitmap != null) {
            this.croppedBitmap.recycle();
            this.croppedBitmap = null;
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
