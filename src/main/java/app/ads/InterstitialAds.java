package app.ads;

import android.content.Context;
import android.util.Log;

import b.a.c.k;
import b.a.c.l;
import app.media.util.j;

import com.android.volley.VolleyError;

public class InterstitialAds {
    public static String interstitialResponse;
    public static String moreAppResponse;
    public Context context;
   public String packageName=null,accountName=null;

    public InterstitialAds(Context context, String packageName, String accountName){
        this.context = context;
        this.packageName = packageName;
        String tempAccName = accountName.replaceAll(" ", "+");
        this.accountName=tempAccName;


    }

    public static void warmUp(Context context, String packageName, String accountName ){
    }

    public void loadInterstitial() {
        k queue = b.a.c.o.e_2.c(context);
        String url = "http://adserver.example/SEGAds/webservices/InHouseAds/Interstitial.php?Package_Name="+this.packageName+"&Account_Name="+this.accountName;
        j interstitialRequest = new j(0, url, new l.b_2<String>() {
            @Override
            public void a(String response) {
                setInterstitialResponse(response);
                Log.e("Interstitial Response", response);
            }
        }, new l.a_2() {
            @Override
            public void a(VolleyError error) {
                Log.e("Interstitial Response", "Error While getting Interstitial Response: " + error.toString());
            }
        });
        queue.a(interstitialRequest);
    }

    public void setInterstitialResponse(String response){
        interstitialResponse=response;
    }

    public static boolean isLoaded(){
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
