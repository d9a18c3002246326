/*
 * Handles a failed more-apps request by logging the Volley error; no stored response changes, so
 * the last one received stays in place.
 */
package app.ads;

import android.util.Log;

import com.android.volley.Response;

import com.android.volley.VolleyError;

public class MoreAppErrorListener implements Response.ErrorListener {

    public MoreAppErrorListener(InterstitialAds ads) {}

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MoreApp Response", "Error While getting MoreApp Response: " + error.toString());
    }
}
