/*
 * Confirmation dialog shown when the user leaves the main screen. It inflates dialog_exit by
 * resource name, stretches to full width, centres itself on a transparent background, and shows a
 * native ad in its ln_native frame while the device is online. Cancel just dismisses it. Exit
 * starts a native ad load, dismisses the dialog, and finishes the owning activity plus every
 * activity below it in the same task affinity.
 */
package com.selvolor.editvideo.exit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.selvolor.editvideo.man.FindViewID;
import com.selvolor.editvideo.man.IntroAppSDK;
import com.selvolor.editvideo.man.QueryFlurry;
import com.selvolor.editvideo.query.UtilsAd;

public class ExitDialog extends Dialog implements View.OnClickListener {

    /**
     * Owner passed to either constructor; used for every resource-name lookup, the network check
     * and the ad calls, and finished on Exit.
     */
    private Activity mActivity;

    public ExitDialog(Activity context) {
        super(context);
        this.mActivity = context;
    }

    public ExitDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mActivity = context;
    }


    private Button btnCancel, btnExit;
    private FrameLayout lnNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android refuses the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(FindViewID.getIdLayout(mActivity, "dialog_exit"));

        // Window sizing, view lookups and click listeners are set up only when an owner exists;
        // without one the buttons get no listeners.
        if (mActivity != null) {
            initWindow();
            initViews();
            initEvents();

        }
    }

    private void initWindow() {
        // Full width with height wrapped to content; the transparent background replaces the
        // default dialog frame so the layout draws its own backdrop.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews() {
        btnCancel = findViewById(FindViewID.findViewId(mActivity, "btn_cancel_exit_dialog"));
        btnExit = findViewById(FindViewID.findViewId(mActivity, "btn_exit_dialog"));

        lnNative = findViewById(FindViewID.findViewId(mActivity, "ln_native"));
        // When offline the ad frame is set to GONE, so no empty slot takes space.
        if (IntroAppSDK.isNetworkConnected(mActivity)) {
            lnNative.setVisibility(View.VISIBLE);
            // With type fb the native ad is requested every time. For any other type it is
            // attached only if a native ad is already loaded, so the frame can stay visible but
            // empty.
            if (QueryFlurry.getTypeFB(mActivity).equals("fb")) {
                UtilsAd.initNative(mActivity, lnNative);
            } else {
                if (UtilsAd.getNativeAd() != null) {
                    UtilsAd.initNative(mActivity, lnNative);
                }
            }
        } else {
            lnNative.setVisibility(View.GONE);
        }
        Log.e("ExitDialog" ,"initViews: "+UtilsAd.getNativeAd());


    }

    private void initEvents() {
        btnExit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Buttons are matched by identity because this dialog is the single listener for both.
        if (v == btnExit) {
            if(mActivity!=null) {
                // The ad load is started with true before closing. finish ends the owner, then
                // finishAffinity ends the other activities below it in the same affinity.
                UtilsAd.loadAdNative(mActivity,true);
                dismiss();
                mActivity.finish();
                mActivity.finishAffinity();
            }
        } else if (v == btnCancel) {
            dismiss();
        }
    }

}
