/*
 * Picks a random promoted app and, if it is not installed, shows it in an MAppDialog; otherwise it
 * shows a full-screen ad through AdCenter. Each branch logs its own event to both Firebase and
 * Flurry through FBTracking.
 */
package com.selvolor.editvideo.more;

import android.app.Activity;

import com.intro.apps.AdCenter;
import com.selvolor.editvideo.man.FindViewID;
import com.selvolor.editvideo.man.QueryFlurry;
import com.selvolor.editvideo.utils.FBTracking;

import java.util.Random;

public class MAppUtils {
    /**
     * Holds the last dialog shown; each call that shows one replaces it.
     */
    public static MAppDialog mMADialog;

    public static void showMoreApp(Activity mContext) {
        try {
            if (mContext != null) {
                // With a null activity or an empty list the call does nothing at all.
                if (QueryFlurry.listMAObject != null && QueryFlurry.listMAObject.size() > 0) {
                    // One draw per call: nextInt(size) gives 0 to size-1, so 0, 1 or 2 for three
                    // apps. An installed pick is not redrawn; it leads to the full-screen ad
                    // instead.
                    int index = new Random().nextInt(QueryFlurry.listMAObject.size());
                    boolean installed = FindViewID.checkInstalled(QueryFlurry.listMAObject.get(index).getPkm(),
                            mContext);
                    if (!installed) {

                        mMADialog = new MAppDialog(mContext,
                                FindViewID.getIdStyle(mContext, "CustomDialog"), index);
                        mMADialog.show();

                        FBTracking.LogEventFireBase(mContext, "Show More App", "moreapp@admob", "More App");
                        FBTracking.LogEventFlurry(mContext, "Show More App", "moreapp@admob", "More App");

                    } else {
                        AdCenter.loadAndShow(mContext, "btn_ads");
                        FBTracking.LogEventFireBase(mContext, "Show Ads Full", "FullScreen@admob", "FullAds");
                        FBTracking.LogEventFlurry(mContext, "Show Ads Full", "FullScreen@admob", "FullAds");

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
