/*
 * Shows the activity_splash_intro layout with a native ad loaded on creation, and turns on ad test
 * mode only in debug builds. Its banner helper builds the ad view on MainIntroActivity's live
 * instance rather than this one. Back simply finishes this screen.
 */
package com.selvolor.editvideo.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvolor.editvideo.man.FindViewID;

import com.facebook.ads.AdSettings;
import com.selvolor.editvideo.BuildConfig;
import com.selvolor.editvideo.query.UtilsAd;
import com.selvolor.editvideo.update.UADialog;

public class IntroThreeActivity  extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FindViewID.getIdLayout(this,"activity_splash_intro"));
        UtilsAd.initNative(this);

        initAddTestDevice();
    }

    private void initAddTestDevice() {
        if (BuildConfig.DEBUG) {
            AdSettings.setTestMode(true);
        }
    }

    public void demo()
    {
        UtilsAd.initBannerNormal(this);
        initNativeBanner(null);
        UtilsAd.initNativeBanner(this);
        UtilsAd.initNative(this);
        UADialog.showDialogUpdate(this);
    }

    public void initNativeBanner(View view) {
        // The static reference is null once MainIntroActivity is destroyed, so the ad view is
        // skipped then instead of being built on a dead activity.
        if (MainIntroActivity.getMainAppActivity() != null) {
            UtilsAd.initNativeBannerView(MainIntroActivity.getMainAppActivity(), view);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
