package app.ads;

import android.util.Log;

import b.a.c.l;

import com.android.volley.VolleyError;

public class MoreAppErrorListener implements l.a_2 {

    public MoreAppErrorListener(InterstitialAds ads) {}

    @Override
    public void a(VolleyError error) {
        Log.e("MoreApp Response", "Error While getting MoreApp Response: " + error.toString());
    }
}
