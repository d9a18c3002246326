package app.ads;

import android.util.Log;

import b.a.c.l;

public class MoreAppSuccessListener implements l.b_2<String> {

    public MoreAppSuccessListener(InterstitialAds ads) {}

    @Override
    public void a(String response) {
        InterstitialAds.setMoreAppResponse(response);
        Log.e("MoreApp Response", response);
    }
}
