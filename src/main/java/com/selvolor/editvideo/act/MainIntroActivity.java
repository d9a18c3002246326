/*
 * Runs the main intro screen. It inflates its layout and finds its views by resource name through
 * FindViewID, wires two of the text controls, and loads a native ad. While alive it publishes
 * itself in a static field that other screens read to build ad views; onDestroy clears that field,
 * so readers must check for null. Back opens an exit confirmation dialog instead of closing the
 * screen.
 */
package com.selvolor.editvideo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.AdSettings;
import com.selvolor.editvideo.BuildConfig;
import com.selvolor.editvideo.exit.ExitDialog;
import com.selvolor.editvideo.man.ControllerAds;
import com.selvolor.editvideo.man.FindViewID;
import com.selvolor.editvideo.query.UtilsAd;

public class MainIntroActivity extends FragmentActivity {

    private TextView tvShowAct;
    private TextView moreApp;
    private TextView tvRateApp;
    private TextView tvRemoveAds;
    private SearchView searchView;

    /**
     * Set in onCreate and cleared in onDestroy, so it holds the most recently created instance; if
     * an older instance is destroyed after a newer one is created, it still clears the field.
     */
    public static MainIntroActivity mainAppActivity;

    public static MainIntroActivity getMainAppActivity() {
        return mainAppActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FindViewID.getIdLayout(this, "activity_intro_main"));
        mainAppActivity = this;
        initAddTestDevice();
        transparentStatusAndNavigation();
        initViews();

    }

    private void initAddTestDevice() {
        if (BuildConfig.DEBUG) {
            AdSettings.setTestMode(true);
        }
    }


    /**
     * Removes the translucent-status flag and asks the window to draw its own system bar
     * backgrounds.
     */
    private void transparentStatusAndNavigation() {
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }


    private void initViews() {
        tvShowAct = findViewById(FindViewID.findViewId(this, "tv_show_act"));
        moreApp = findViewById(FindViewID.findViewId(this, "more_app"));
        tvRateApp = findViewById(FindViewID.findViewId(this, "rate_app"));
        tvRemoveAds = findViewById(FindViewID.findViewId(this, "tv_remove_ads"));

        // The control found under the name rate_app opens IntroThreeActivity.
        tvRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainIntroActivity.this, IntroThreeActivity.class);
                startActivity(intent);
            }
        });
        tvShowAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the key btn_ads, the same key SplashIntroActivity.funcAds passes to the ad
                // controller.
                ControllerAds.loadAndRunads(MainIntroActivity.this, "btn_ads");
            }
        });
        UtilsAd.initNative(this);

    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly; leaving goes through ExitDialog, whose exit
        // button also finishes the rest of the task affinity.
        initExitApp();
    }

    private void initExitApp() {
        final ExitDialog exitAppDialog = new ExitDialog(this);
        exitAppDialog.show();
    }



    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so callers of getMainAppActivity stop receiving a
        // destroyed activity.
        mainAppActivity = null;
        super.onDestroy();
    }
}
