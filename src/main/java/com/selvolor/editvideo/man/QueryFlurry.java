/*
 * Fetches remote configuration through FlurryConfig and turns it into app state. The result is an
 * update notice and a list of promoted apps held in static lists, plus ad unit ids and an ad type
 * saved in the app's private SharedPreferences. funcQueryFlurry registers a listener and starts
 * the fetch. Once the values are activated, the listener calls initData, which decodes the
 * "update" and "ma" strings with SecurityUtils and reads ad ids from AdCenter. The public getters
 * and setters all use one preferences file named after the package, so the stored ids outlast the
 * session, while listMAObject is read directly by the more-app classes.
 */
package com.selvolor.editvideo.man;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;
import com.intro.apps.AdCenter;
import com.selvolor.editvideo.more.MAppObject;
import com.selvolor.editvideo.query.SecurityUtils;
import com.selvolor.editvideo.update.UAObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryFlurry {
    /**
     * TYPE_FB and CHECK_FB hold the same key string, so setTypeFB and setEnableFB write one shared
     * entry and whichever runs last wins; getTypeFB and getEnableFB read that entry with defaults
     * "-1" and "" respectively.
     */
    private static final String TYPE_FB = "CHECK_FB";
    private static final String ID_BANNER_FB = "ID_BANNER_FB";
    private static final String ID_NATIVE_FB = "ID_NATIV E_FB";
    private static final String ID_NATIVE_ADMOB = "ID_NATIVE_ADS";
    private static final String ID_NATIVE_BANNER_FB = "ID_NATIVE_BANNER_FB";
    private static final String ID_NATIVE_BANNER_ADMOB = "ID_NATIVE_BANNER_ADMOB";
    private static final String ID_BANNER_ADMOB = "ID_BANNER_ADMOB";
    private static final String CHECK_FB = "CHECK_FB";
    private static final String NUMBER_BACK_APP = "NUMBER_BACK_APP";
    private static final String NUMBER_BACK_FILE = "NUMBER_BACK_FILE";
    public static String TAG = QueryFlurry.class.getName();
    /**
     * Filled by initData from the "ma" config and read by position from MAppDialog, MAppUtils and
     * MAppView; initData only appends, so each run adds its entries after any already present.
     */
    public static ArrayList<MAppObject> listMAObject = new ArrayList<>();
    /**
     * Gets at most one entry per run of initData, and only when every field of the decoded
     * "update" object parsed.
     */
    public static ArrayList<UAObject> mListUpdateVersion = new ArrayList<>();
    /**
     * isCheckQuery lets initData run at most once per funcQueryFlurry call; isCheckChangeScreen
     * records that a fetch error was reported. Both are reset at the start of each call.
     */
    private static boolean isCheckQuery = false;
    private static boolean isCheckChangeScreen = false;

    /**
     * Starts an asynchronous fetch whose results arrive later through the listener, so nothing is
     * filled in when this method returns; the listener captures the activity and hands it to
     * initData for the preference writes.
     */
    static void funcQueryFlurry(final Activity activity) {

        try {
            // Resetting the flags lets a new call run initData again even after an earlier call
            // already did.
            isCheckQuery = false;
            isCheckChangeScreen = false;
            final FlurryConfig mFlurryConfig = FlurryConfig.getInstance();
            mFlurryConfig.registerListener(new FlurryConfigListener() {
                @Override
                public void onFetchSuccess() {
                    // Activating is what makes the fetched values readable through getString;
                    // initData itself runs from onActivateComplete.
                    mFlurryConfig.activateConfig();
                    Log.e("TAGGGGG", "onFetchSuccess");

                }


                // On a no-change result nothing is activated here and the listener stays
                // registered.
                @Override
                public void onFetchNoChange() {


                }

                @Override
                public void onFetchError(boolean isRetrying) {
                    Log.e("TAGGGGG", "onFetchError");
                    if (!isCheckChangeScreen) {
                        isCheckChangeScreen = true;
                    }
                    // A fetch that will not be retried ends this listener.
                    if (!isRetrying) {
                        mFlurryConfig.unregisterListener(this);
                    }


                }

                @Override
                public void onActivateComplete(boolean isCache) {
                    Log.e("TAGGGGG", "onActivateComplete");
                    // The flag is set only after initData returns, and initData catches its own
                    // JSON errors, so a run that parsed nothing still counts as done.
                    if (!isCheckQuery) {
                        initData(mFlurryConfig, activity);
                        isCheckQuery = true;
                    }
                    // Each call registers its own listener, which is dropped once it has done its work.
                    mFlurryConfig.unregisterListener(this);


                }
            });
            // The catch below covers only registering and starting the fetch; exceptions thrown
            // later inside the callbacks do not reach it.
            mFlurryConfig.fetchConfig();
        } catch (Exception ex) {
            Log.e("TAGGGGG", "Exception__total: " + ex.getMessage());
            ex.printStackTrace();

        }

    }

    /**
     * Runs four parse steps, each in its own try, so a missing key or bad JSON skips the rest of
     * that step but not the others. The native loop runs before the banner loop, so for the stored
     * ad type the banner list has the last word.
     */
    private static void initData(FlurryConfig mFlurryConfig, Activity activity) {
        try {
            // A missing "update" key passes "" to SecurityUtils.decode; the decoded text is read
            // as an object with title, des, status, url, force and version_code.
            String strQueryUpdateFlurry = mFlurryConfig.getString("update", "");
            String strDecodeUpdateFlurry = SecurityUtils.decode(strQueryUpdateFlurry);
            JSONObject jsonObject = new JSONObject(strDecodeUpdateFlurry);
            UAObject updateAppObject = new UAObject();
            updateAppObject.setTitle(jsonObject.getString("title"));
            updateAppObject.setDes(jsonObject.getString("des"));
            updateAppObject.setStatus(jsonObject.getInt("status"));
            updateAppObject.setUrl(jsonObject.getString("url"));
            updateAppObject.setForce(jsonObject.getBoolean("force"));
            updateAppObject.setVersionCode(jsonObject.getInt("version_code"));
            mListUpdateVersion.add(updateAppObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing "ma" key passes "-1" to decode; the decoded text must be an object whose
            // "apps" array holds entries with pkm, icon, des, cover, title, priority, numberRate
            // and totalDownload.
            String strQueryFlurry = mFlurryConfig.getString("ma", "-1");
            String strDecodeFlurry = SecurityUtils.decode(strQueryFlurry);
            JSONObject jsons = new JSONObject(strDecodeFlurry);
            JSONArray jsArray = jsons.getJSONArray("apps");
            int size = jsArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject mObject = jsArray.getJSONObject(i);
                // "cover" becomes linkBanner and "title" becomes name. priority is read as a
                // string and parsed, so "3" becomes 3, while "high" throws NumberFormatException.
                MAppObject appObject = new MAppObject(mObject.getString("pkm"), mObject.getString("icon"),
                        mObject.getString("des"), mObject.getString("cover"), mObject.getString("title"), Integer.parseInt(mObject.getString("priority")), mObject.getString("numberRate"),
                        mObject.getString("totalDownload"));
                listMAObject.add(appObject);
            }
        } catch (
                JSONException | NumberFormatException e) {
            // An error in one entry ends the loop but keeps entries already added: for three apps
            // where the second lacks "icon", only the first is in the list.
            e.printStackTrace();
        }
        //init id Native Facebook
        try {
            // The returned text is parsed as {"ads":[{"type":..., "id":...}, ...]}; entries whose
            // type is neither "fb" nor "admob" store no id but still set the stored type.
            String nativeID = AdCenter.getID("Native", "run_app", activity);
            JSONObject jsIDNative = new JSONObject(nativeID);
            JSONArray jsonNative = jsIDNative.getJSONArray("ads");
            for (int k = 0; k < jsonNative.length(); k++) {
                JSONObject jsonGetIDNative = jsonNative.getJSONObject(k);
                if (jsonGetIDNative.getString("type").equals("fb")) {
                    setIdNativeFacebook(activity, jsonGetIDNative.getString("id"));
                } else if (jsonGetIDNative.getString("type").equals("admob")) {
                    setIdNativeAdMob(activity, jsonGetIDNative.getString("id"));
                }
                // Called for every entry, so the last entry's type is kept: for ads of types fb
                // then admob the stored type ends as "admob". A later entry of the same type also
                // overwrites an earlier id.
                setTypeFB(activity, jsonGetIDNative.getString("type"));

            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }

        //init id Banner Facebook
        try {
            String banner_id = AdCenter.getID("Banner", "run_app", activity);
            JSONObject jsIDBanner = new JSONObject(banner_id);
            JSONArray jsonBanner = jsIDBanner.getJSONArray("ads");
            for (int i = 0; i < jsonBanner.length(); i++) {
                JSONObject jsonGetIDBanner = jsonBanner.getJSONObject(i);
                if (jsonGetIDBanner.getString("type").equals("fb")) {
                    setIdBannerFacebook(activity, jsonGetIDBanner.getString("id"));

                } else if (jsonGetIDBanner.getString("type").equals("admob")) {
                    setIdBannerAdMob(activity, jsonGetIDBanner.getString("id"));
                }
                // Runs after the native loop, so when the banner list has entries its last type
                // replaces the one the native loop stored.
                setTypeFB(activity, jsonGetIDBanner.getString("type"));

            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Every setter here writes to the package-named preferences file; apply() updates the
     * in-memory values at once and writes to disk in the background, so a getter called right
     * afterwards already sees the new value.
     */
    private static void setIdBannerFacebook(Activity activity, String idAds)  //them id quang cao vao thu muc giu ID
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(ID_BANNER_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeFacebook(Activity activity, String idAds)  //them id quang cao vao thu muc giu ID
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(ID_NATIVE_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeBannerFacebook(Activity activity, String idAds)  //them id quang cao vao thu muc giu ID
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(ID_NATIVE_BANNER_FB, idAds);
        editor.apply();
    }

    private static void setIdNativeBannerAdMob(Activity activity, String idAds)  //them id quang cao vao thu muc giu ID
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(ID_NATIVE_BANNER_ADMOB, idAds);
        editor.apply();
    }

    private static void setEnableFB(Activity activity, String isEnable)
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(CHECK_FB, isEnable);
        editor.apply();
    }

    private static void setIdNativeAdMob(Activity activity, String idAds)  //them id quang cao vao thu muc giu ID
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(ID_NATIVE_ADMOB, idAds);
        editor.apply();
    }

    private static void setIdBannerAdMob(Activity activity, String idAds)  //them id quang cao vao thu muc giu ID
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(ID_BANNER_ADMOB, idAds);
        editor.apply();
    }

    /**
     * The id getters return "" when nothing was stored, for instance when the AdCenter JSON had no
     * entry of that type.
     */
    public static String getIdBannerFB(Activity activity)   //cho biet ID quang cao
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String idAds = prefs.getString(ID_BANNER_FB, "");
        return idAds;
    }

    public static String getIdNativeFB(Activity activity)   //cho biet ID quang cao
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String idAds = prefs.getString(ID_NATIVE_FB, "");
        return idAds;
    }

    public static String getIdNativeBannerFB(Activity activity)   //cho biet ID quang cao
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String idAds = prefs.getString(ID_NATIVE_BANNER_FB, "");
        return idAds;
    }

    public static String getIdNativeBannerAdMob(Activity activity)   //cho biet ID quang cao
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String idAds = prefs.getString(ID_NATIVE_BANNER_ADMOB, "");
        return idAds;
    }

    public static String getEnableFB(Activity activity)
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String isEnable = prefs.getString(CHECK_FB, "");
        return isEnable;
    }

    public static String getIdBannerAdMob(Activity activity)   //cho biet ID quang cao
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String idAds = prefs.getString(ID_BANNER_ADMOB, "");
        return idAds;
    }

    public static String getIdNativeAdMob(Activity activity)   //cho biet ID quang cao
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String idAds = prefs.getString(ID_NATIVE_ADMOB, "");
        return idAds;
    }

    public static void setNumberBackApp(Activity activity, int nBack)  //them số lần back vào để load quảng cáo
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt(NUMBER_BACK_APP, nBack);
        editor.apply();
    }

    public static int getNumberBackApp(Activity activity)   //cho biet số lần back vào để load quảng cáo
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Returns 1 until a count has been stored; the same default applies to getNumberBackFile.
        int numberBack = prefs.getInt(NUMBER_BACK_APP, 1);
        return numberBack;
    }

    public static void setNumberBackFile(Activity activity, int nBack)  //them số lần back vào để load quảng cáo
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt(NUMBER_BACK_FILE, nBack);
        editor.apply();
    }

    public static int getNumberBackFile(Activity activity)   //cho biet số lần back vào để load quảng cáo
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        int numberBack = prefs.getInt(NUMBER_BACK_FILE, 1);
        return numberBack;
    }

    public static void setTypeFB(Activity activity, String type)
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(TYPE_FB, type);
        editor.apply();
    }

    public static String getTypeFB(Activity activity)
    {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // The "-1" default tells "never written" apart from any stored type string.
        String type = prefs.getString(TYPE_FB, "-1");
        return type;
    }
}
