/*
 * Startup screen that shows the activity_splash_intro layout, records itself in a static field and
 * hands control to IntroAppSDK.start. Its public methods that take a View have the signature
 * android:onClick handlers need. Several of them build ad views on MainIntroActivity's live
 * instance and do nothing when that is null. The static field is cleared on destroy.
 */
package com.selvolor.editvideo.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvolor.editvideo.man.ControllerAds;
import com.selvolor.editvideo.man.FindViewID;
import com.selvolor.editvideo.man.IntroAppSDK;
import com.selvolor.editvideo.more.MAppUtils;
import com.selvolor.editvideo.query.UtilsAd;

public class SplashIntroActivity extends Activity {

    public static SplashIntroActivity splashAppActivity;


    public static SplashIntroActivity getSplashAppActivity() {
        return splashAppActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(FindViewID.getIdLayout(this, "activity_splash_intro"));

        // Published before IntroAppSDK.start runs, so this instance is already reachable through
        // getSplashAppActivity during that call.
        splashAppActivity = this;

        IntroAppSDK.start(this);

    }

    public void initNativeBanner() {
        UtilsAd.initBannerNormal(this);
    }
    public void initNative() {
        UtilsAd.initNative(this);
    }

    public void initNativeBannerFragment(View view) {
        if (MainIntroActivity.getMainAppActivity() != null) {
            UtilsAd.initNativeBannerView(MainIntroActivity.getMainAppActivity(), view);
        }
    }

    public void initBanner(View v) {
        if (MainIntroActivity.getMainAppActivity() != null) {
            UtilsAd.initBannerView(MainIntroActivity.getMainAppActivity(), v);
        }
    }

    public void initNativeBanner(View view) {
    }

    /**
     * The View argument is not used; the image is looked up in this activity's own layout.
     */
    public void initRemoveAds(View view) {


        ImageView imgRemoveAds = findViewById(FindViewID.findViewId(this, "img_remove_ads"));
        // The purchase is checked under the key "a". When it is bought, the remove-ads image is
        // set to GONE and takes no space; otherwise it is shown.
        if (ControllerAds.isBuy(this, "a")) {
            imgRemoveAds.setVisibility(View.GONE);
        } else {
            imgRemoveAds.setVisibility(View.VISIBLE);
        }

    }

    public void funcMA(View view) {
        MAppUtils.showMoreApp(this);
    }

    public void funcAds(View view) {
        ControllerAds.loadAndRunads(this, "btn_ads");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void demo() {

        initBanner(null);
        initNative();
        initNativeBanner();
        initNativeBannerFragment(null);


    }

    @Override
    protected void onDestroy() {

        // Cleared before super.onDestroy so getSplashAppActivity returns null once this screen is
        // going away.
        splashAppActivity = null;

        super.onDestroy();
    }

}
