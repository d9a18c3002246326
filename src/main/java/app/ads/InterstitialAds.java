/*
 * Fetches interstitial ad content over HTTP with Volley and keeps the latest response text in
 * static fields, so every instance and the static isLoaded check see the same data. A caller
 * builds an instance with a package name and an account name, calls loadInterstitial, and later
 * polls isLoaded. The response arrives asynchronously, so isLoaded stays false until the success
 * listener has run. The more-apps response is set from outside through setMoreAppResponse.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.android.volley.VolleyError;

public class InterstitialAds {
    public static String interstitialResponse;
    public static String moreAppResponse;
    public Context context;
   public String packageName=null,accountName=null;

    public InterstitialAds(Context context, String packageName, String accountName){
        this.context = context;
        this.packageName = packageName;
        // The account name is percent-encoded here because it is later appended to a query string.
        this.accountName = Uri.encode(accountName);


    }

    public static void warmUp(Context context, String packageName, String accountName ){
    }

    public void loadInterstitial() {
        // Each call builds a new request queue from the stored context.
        RequestQueue queue = Volley.newRequestQueue(context);
        String url = "http://adserver.example/SEGAds/webservices/InHouseAds/Interstitial.php?Package_Name="+this.packageName+"&Account_Name="+this.accountName;
        StringRequest interstitialRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setInterstitialResponse(response);
                Log.e("Interstitial Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Interstitial Response", "Error While getting Interstitial Response: " + error.toString());
            }
        });
        queue.add(interstitialRequest);
    }

    public void setInterstitialResponse(String response){
        interstitialResponse=response;
    }

    public static boolean isLoaded(){
        // Nothing here clears the static response, so once one request succeeds, isLoaded stays
        // true even if later requests fail.
        if(interstitialResponse!=null){
            return true;
        }else{
            return false;
        }
    }


    public static void setMoreAppResponse(String response){
        moreAppResponse=response;
    }
}
