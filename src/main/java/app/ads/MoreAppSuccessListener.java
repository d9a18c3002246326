/*
 * Receives a successful more-apps response, stores its text in the static field shared through
 * InterstitialAds, and logs it.
 */
package app.ads;

import android.util.Log;

import com.android.volley.Response;

public class MoreAppSuccessListener implements Response.Listener<String> {

    public MoreAppSuccessListener(InterstitialAds ads) {}

    @Override
    public void onResponse(String response) {
        InterstitialAds.setMoreAppResponse(response);
        Log.e("MoreApp Response", response);
    }
}
