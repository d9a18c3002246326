/*
 * Decides the back action from a stored counter. When the count is at least 1 and not a multiple
 * of 3, it increments the count and finishes the activity. Otherwise it resets the count to 1 and
 * calls MAppUtils.showMoreApp without finishing.
 */
package com.selvolor.editvideo.utils;

import android.app.Activity;

import com.selvolor.editvideo.man.QueryFlurry;
import com.selvolor.editvideo.more.MAppUtils;

public class ActionUtils {

    public static void numberBackVideo(Activity activity){
        int backCount = QueryFlurry.getNumberBackApp(activity);
        // E.g. starting from 0: show, count 1; then 1→2 and 2→3 both finish; at 3, 3 % 3 == 0
        // resets the count to 1 and shows again.
        if (backCount > 0 && backCount % 3 != 0){
            backCount++;
            QueryFlurry.setNumberBackApp(activity, backCount);

            activity.finish();

        }else {
            backCount = 1;
            QueryFlurry.setNumberBackApp(activity, backCount);

            MAppUtils.showMoreApp(activity);
        }
    }
}
