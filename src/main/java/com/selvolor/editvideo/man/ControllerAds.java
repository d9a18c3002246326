/*
 * Coordinates ad loading, ad showing and a full-screen loading dialog across activities, using
 * only static state. start builds a table that maps placement params to activity class names,
 * reads the purchase flag, shows the dialog and initialises AdCenter. The init callback then
 * registers an AdsListener and screen callbacks. On each screen change the new activity's class is
 * matched against the table, and the matching param is loaded and run. Listener events move each
 * param between string-builder sets: loading, loaded, error, showing, run and load-and-run. A
 * handler timeout and a 10-second dialog timer clear state and hide the dialog when nothing
 * arrives, and the run_app param falls through to the main screen on error, dismissal or timeout.
 */
package com.selvolor.editvideo.man;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.intro.apps.AdCenter;
import com.intro.apps.AdsListener;
import com.intro.apps.RequestListener;
import com.intro.bao.PushUtil;
import com.selvolor.editvideo.dial.LoadingsDialog;
import com.selvolor.editvideo.query.UtilsAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ControllerAds {
    private static final String TAG = "ControllerAds";
    /**
     * Each StringBuilder acts as a set of param names by plain concatenation. Membership is
     * indexOf != -1, add appends only when the name is absent, and delete removes the first
     * occurrence. For example, with run_app and param_two loaded, adsLoaded holds
     * "run_appparam_two".
     */
    private static StringBuilder adsLoaded = new StringBuilder();
    private static StringBuilder adsError = new StringBuilder();
    private static StringBuilder adsLoading = new StringBuilder();
    private static StringBuilder adsShowed = new StringBuilder();
    /**
     * runAds marks params a caller wants shown as soon as they load. loadandrunads marks params
     * requested through loadAndRunads, whose AdCenter.loadAndShow call shows the ad itself, so
     * onLoaded skips a second showAds for them.
     */
    private static StringBuilder runAds = new StringBuilder();
    private static StringBuilder loadandrunads = new StringBuilder();
    /**
     * Set to false in start when purchase flag "a" is stored. It gates loading, showing and the
     * dialog throughout.
     */
    private static boolean isShowads = true;
    /**
     * Updated by start, the screen callbacks, loadAndRunads and runAds. The listener and the
     * timeout act on whichever activity was stored last.
     */
    private static Activity mCurrentActivity;

    /**
     * Only one dialog exists at a time, because showDialog cancels and drops the previous one
     * before building another.
     */
    private static LoadingsDialog mDialog;
    private static Handler handler = new Handler();
    /**
     * The single pending timeout. checkTimeRunning removes it before scheduling a new one.
     */
    private static Runnable mRunnable;
    private static DismissTask mDismissTask;

    /**
     * Maps an index to {param, activity class name}. Key 0 is the start-up screen entry.
     */
    private static HashMap<Integer, String[]> listParamAds;
    /**
     * Becomes true once init finishes with status 1 and ads enabled. After that, changeScreen
     * ignores key 0 so the start-up ad is not queued again.
     */
    private static boolean isDataLoaded = false;
    /**
     * Holds the start-up param until init finishes. While it is non-null, changeScreen will not
     * queue the start-up entry a second time.
     */
    private static String param_startapp = null;
    /**
     * iron comes from AdCenter.isIron. In that mode the loaded set survives clear and is emptied
     * wholesale on dismissal, and iron_loaded lets loadAds request a new load even when the param
     * is already marked loaded.
     */
    private static boolean iron = false, iron_loaded = false;
    private static boolean isLoadedRunApp = false;

    /**
     * Called from onScreenCreated. It drops the transition animation, then scans the table for the
     * screen's class name. On the first match it stores the param in param_current and raises
     * isloadAndShowAds, so that onScreenStart loads and runs it.
     */
    public static void changeScreen(Object screen) {

        try {
            if (screen instanceof Activity) {
                ((Activity) screen).overridePendingTransition(0, 0);
            }
            String myClassStr = screen.getClass().getName();


            if (listParamAds == null) return;

            // Uses mCurrentActivity, which onScreenCreated sets just before calling here when the
            // screen is an Activity.
            if (!isNetworkAvailable(mCurrentActivity)) return;
            Set<Map.Entry<Integer, String[]>> set = listParamAds.entrySet();

            Iterator<Map.Entry<Integer, String[]>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String[]> entry = iterator.next();

                try {
                    // value[1] is the activity class name, compared ignoring case. value[0] is the
                    // param passed to AdCenter.
                    if (myClassStr.equalsIgnoreCase(entry.getValue()[1])) {
                        // For the start-up entry, skip it once init has completed or while a
                        // start-up param is already pending. Otherwise record it as pending before
                        // queueing.
                        if (entry.getKey() == 0) {
                            if (isDataLoaded) return;
                            if (param_startapp != null) return;
                            if (param_startapp == null) param_startapp = listParamAds.get(0)[0];
                        }

                        Log.d(TAG, " entry" + entry.getValue()[0] + " ");
                        isloadAndShowAds = true;
                        param_current = entry.getValue()[0];
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground does nothing. The task exists so that onPostExecute, which AsyncTask runs on
     * the main thread, performs the dismiss even when dismissDialog is called from another thread.
     */
    private static class DismissTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (mDialog != null && mDialog.isShowing()) {
                    Log.d(TAG, "DissmissDialog");
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    /**
     * The RequestListener's onFinish runs once AdCenter init completes. It triggers the Flurry
     * query, the push setup and UtilsAd loading, registers the ad listener, reads iron, and then
     * either runs the start-up ad or hides the dialog that start showed.
     */
    private static void initAdsNetwork(Activity activity, String flurry) {
        try {
            // Registers the fixed id as a test device with AdSettings before init.
            AdSettings.addTestDevice("ea2ad78b-9330-453a-8d31-a72375738509");
            AdCenter.init(activity, flurry, 5, new RequestListener() {
                @Override
                public void onFinish(int status, String message) {
                    QueryFlurry.funcQueryFlurry(activity);
                    pushNotify(activity);
                    UtilsAd.funcLoadAds(activity);
                    Log.d(TAG, "status=" + status);


                    AdCenter.setAdListener(new AdsListener() {
                        @Override
                        public void onLoaded(String param) {
                            // isLoadedRunApp suppresses the timeout in checkTimeRunning once any
                            // ad has loaded or opened since that timeout was set.
                            isLoadedRunApp = true;
                            Log.d(TAG, "onLoaded  " + param + " run ads=" + isRunAds(param) + " " + isAdsLoading(param));
                            // In iron mode any load marks iron_loaded, which loadAds checks to
                            // allow another load.
                            if (iron) iron_loaded = true;
                            setAdsLoaded(param);
                            deleteAdsLoading(param);
                            // Show at once only when a caller asked to run this param, ads are
                            // enabled, and it was not requested through loadAndRunads, whose
                            // combined call shows it already.
                            if (isRunAds(param) && isShowads && !isAdsLoadAndRun(param))
                                showAds(mCurrentActivity, param);
                        }


                        @Override
                        public void onError(String param, String message) {
                            // Reset so a pending timeout can still fire after a failure.
                            isLoadedRunApp = false;
                            Log.d(TAG, "onError " + param + ": " + message);
                            // A failed start-up ad falls through to the main screen instead of
                            // leaving the user on the splash.
                            if (param.equals("run_app")) IntroAppSDK.showMainAct(activity);
                            setAdsError(param);
                            // An error while showing, or while loading a param a caller asked to
                            // run, clears every mark for the param and hides the dialog. A
                            // background load only drops its loading mark, leaving the error mark
                            // for runAds to find later.
                            if (isAdsShowing(param)) {
                                clear(param);
                                dismissDialog();
                            } else if (isAdsLoading(param) && isRunAds(param)) {
                                clear(param);
                                dismissDialog();

                            } else if (isAdsLoading(param))
                                deleteAdsLoading(param);
                        }

                        @Override
                        public void onDismissed(String param) {
                            Log.d(TAG, "onDismissed  " + param + " ");

                            // Closing an ad clears its marks. In iron mode clear keeps the loaded
                            // set, so it is emptied here explicitly, because deleteAdsLoaded wipes
                            // the whole set when iron is on.
                            dismissDialog();
                            clear(param);
                            if (iron) {
                                iron_loaded = false;
                                deleteAdsLoaded(param);
                            }
                            // After the start-up ad closes, continue to the main screen.
                            if (param.equals("run_app")) IntroAppSDK.showMainAct(activity);

                        }

                        @Override
                        public void onStartLoad(String param) {
                            Log.e("", "onStartLoad " + param);
                        }

                        @Override
                        public void onAdOpened(String params) {
                            isLoadedRunApp = true;
                            Log.e("", "onAdOpened " + params);
                        }


                    });
                    // Read after the listener is set, so its value is fixed only once init has
                    // finished.
                    iron = AdCenter.isIron(activity);
                    // Only status 1 with ads enabled leads to a start-up ad. Any other status, or
                    // a purchase, just hides the dialog.
                    if (status == 1 && isShowads) {
                        isDataLoaded = true;
                        boolean isShowMain = false;
                        // isShowMain is true only when the current activity is the class listed
                        // for key 0.
                        if (listParamAds != null)
                            if (listParamAds.get(0) != null) {
                                String myClassStr = mCurrentActivity.getClass().getName();
                                if (myClassStr.equalsIgnoreCase(listParamAds.get(0)[1])) {
                                    isShowMain = true;
                                }


                            }
                        // The start-up ad is run once through loadAndRunads, and the pending param
                        // is cleared afterwards. Its timeout therefore sees param_startapp still
                        // set and gets 15000 ms.
                        if (param_startapp != null && isShowMain) {

                            loadAndRunads(mCurrentActivity, param_startapp);
                            param_startapp = null;
                        } else dismissDialog();

                    } else
                        dismissDialog();

                }

                @Override
                public void onUpdate(boolean b) {

                }

                @Override
                public void onScreenCreated(Object screen) {
                    if (screen instanceof Activity) {
                        mCurrentActivity = (Activity) screen;
                        Log.d(TAG, mCurrentActivity.toString());
                    }
                    // Store the activity first, because changeScreen checks the network against
                    // mCurrentActivity.
                    changeScreen(screen);

                }

                @Override
                public void onScreenStart(Object screen) {

                    if (screen instanceof Activity) {
                        mCurrentActivity = (Activity) screen;
                    }

                    // Consumes the handoff from changeScreen. loadAds marks the param as loading,
                    // so runAds then takes its loading branch (dialog plus timeout), unless the
                    // param was already loaded, in which case it shows immediately. The flag is
                    // reset on every start, so a match runs once.
                    if (isloadAndShowAds) {
                        if (!param_current.equals("")) {
                            loadAds(mCurrentActivity, param_current);
                            runAds(mCurrentActivity, param_current);
                        }
                    }

                    isloadAndShowAds = false;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handoff between changeScreen (set) and onScreenStart (read and reset).
     */
    private static boolean isloadAndShowAds = false;
    private static String param_current = "";

    /**
     * Entry point called by IntroAppSDK.start. Each call rebuilds the table and resets
     * isDataLoaded.
     */
    static void start(Activity activity, String flurry) {
        Log.d(TAG, "START");
        mCurrentActivity = activity;
        listParamAds = new HashMap<>();
        // Key 0 is the start-up entry run_app. Keys 1 to 3 share param_two across three
        // activities.
        listParamAds.put(0, new String[]{"run_app", "com.selvolor.editvideo.act.SplashIntroActivity"});
        listParamAds.put(1, new String[]{"param_two", "com.dorvinia.textro.MainActivity"});
        listParamAds.put(2, new String[]{"param_two", "com.dorvinia.textro.ShareActivity"});
        listParamAds.put(3, new String[]{"param_two", "com.dorvinia.textro.GalleryActivity"});

        // The purchase flag is key "a" in the pref_a preferences.
        isShowads = !isBuy(activity, "a");
        isDataLoaded = false;

        // Without a network connection init is skipped and the main screen opens directly. With
        // one, the dialog covers the wait until the init callback shows an ad or hides it, and
        // init runs even when ads are disabled.
        if (isNetworkAvailable(mCurrentActivity)) {
            if (isShowads) {
                if (listParamAds.get(0) != null && param_startapp == null)
                    param_startapp = listParamAds.get(0)[0];
                if (param_startapp != null || listParamAds.get(0) != null) {
                    showDialog(mCurrentActivity);

                }
            }
            initAdsNetwork(activity, flurry);
        } else {
            IntroAppSDK.showMainAct(activity);
        }
    }

    /**
     * Requires ads enabled and a network connection; otherwise it clears the param and hides the
     * dialog. If the param is not already loading, it shows the dialog, marks the param as run and
     * load-and-run, and starts the combined request. The timeout is rescheduled on every call,
     * including when a load is already in flight.
     */
    public static void loadAndRunads(Activity activity, String params) {

        mCurrentActivity = activity;

        if (!isShowads || !isNetworkAvailable(activity)) {
            clear(params);
            dismissDialog();
            return;
        }
        if (!isAdsLoading(params)) {
            showDialog(activity);
            setRunAds(params);
            setAdsLoadAndRun(params);

            loadAndShowAds(activity, params);

        }
        checkTimeRunning(params);

    }

    private static void loadAndShowAds(Activity activity, String params) {
        try {

            // Skips when already loaded or loading, so a param never has two requests in flight.
            if (isAdsLoaded(params) || isAdsLoading(params)) return;

            if (isShowads) {
                setAdsLoading(params);
                AdCenter.loadAndShow(activity, params);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsLoadAndRun(String param) {
        try {
            if (loadandrunads.indexOf(param) == -1)
                loadandrunads.append(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean isAdsLoadAndRun(String param) {
        return loadandrunads.indexOf(param) != -1;
    }

    /**
     * Removes the first occurrence as the character range [i, i + length).
     */
    private static void deleteLoadAndRunAds(String param) {
        try {
            int i = loadandrunads.indexOf(param);
            if (i < 0)
                return;
            loadandrunads.delete(i, param.length() + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the param as wanted, then takes one branch. If it is loaded, it is shown. If it has
     * errored, its marks are cleared (except in iron mode) and the dialog is hidden. If it is
     * still loading, the dialog and timeout are set up and onLoaded shows it later. If nothing is
     * pending, everything is cleared, including the run mark just added.
     */
    public static void runAds(Activity activity, String params) {

        mCurrentActivity = activity;
        setRunAds(params);

        Log.d(TAG, "start runAds " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + activity.toString());

        if (isAdsLoaded(params) && isShowads && isNetworkAvailable(activity)) {

            Log.d(TAG, "start runAds1 " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + activity.toString());
            showAds(activity, params);

            Log.d(TAG, "runAds ok");
        } else if (isAdsError(params)) {

            // In iron mode the error mark is kept rather than cleared.
            if (!iron) clear(params);
            dismissDialog();

        } else if (isAdsLoading(params) && isNetworkAvailable(activity)) {

            checkTimeRunning(params);
            if (isNetworkAvailable(activity) && isShowads) {
                Log.d(TAG, "loading now");
                showDialog(activity);

            }
        } else {
            clear(params);
            dismissDialog();
        }
    }

    private static void pushNotify(Activity activity) {

        // Passes fixed arguments to PushUtil.startSpecial after each completed init.
        PushUtil.startSpecial(activity, 100, "title", "content", -1, 10, "#000000", "#000000", "callback", "com.dual.space.activities.SplashIntroActivity");
    }

    /**
     * Shows the banner in the layout named native_banner unless the purchase flag is set.
     */
    public static void setBanner(Activity activity) {
        if (!isBuy(activity, "a")) {
            AdCenter.showBanner("iron_banner", activity, "native_banner", null);
        }
    }

    public static void setBanner(Activity activity, View view) {
        if (!isBuy(activity, "a")) {
            // This overload resolves the native_banner id by name through FindViewID and looks it
            // up inside the given view.
            AdCenter.showBanner("iron_banner", activity,
                    (RelativeLayout) view.findViewById(FindViewID.findViewId(activity, "native_banner")), null);
        }
    }

    public static boolean isBuy(Context activity, String key) {
        // The flag defaults to false, so ads are on until setBilling stores true.
        SharedPreferences prefs = activity.getSharedPreferences("pref_a", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    private static void setBuy(Context activity, String key, boolean isBuy) {
        SharedPreferences prefs = activity.getSharedPreferences("pref_a", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, isBuy);
        editor.apply();
    }

    /**
     * Acts only on true. It empties the state builders through clearAll, disables ads in AdCenter
     * and persists the flag. Passing false changes nothing.
     */
    public static void setBilling(Context activity, boolean b) {
        if (b) {
            clearAll();
            AdCenter.setEnableAds(false);
            setBuy(activity, "a", b);
        }
    }

    /**
     * Returns when the activity is finishing or the purchase flag is set. Otherwise it replaces
     * any existing dialog with a full-screen, non-cancelable one, and shows it on the UI thread
     * together with a 10-second timer.
     */
    private static void showDialog(final Activity activity) {
        Log.d(TAG, "showDialog 1" + activity.isFinishing());

        if (activity == null || activity.isFinishing()) return;
        try {
            try {
                if (isBuy(activity, "a")) return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drop the previous dialog so that only one is tracked in mDialog.
            if (mDialog != null) {
                mDialog.cancel();
                mDialog.dismiss();
                mDialog = null;
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            mDialog = new LoadingsDialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "showDialog 3");

                    mDialog.show();
                    final LoadingsDialog shown = mDialog;
                    // Safety timeout: hide this loading dialog after 10 seconds
                    new CountDownTimer(10000, 100) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            // The captured instance makes the timer hide only the dialog it
                            // started with. If showDialog has since replaced it, this timer does
                            // nothing.
                            if (mDialog != null && mDialog == shown) {
                                dismissDialog();
                            }

                        }
                    }.start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the dialog is showing. It cancels any earlier DismissTask and runs a new one
     * on the thread pool, and the actual dismiss happens in onPostExecute.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mDismissTask != null) {
                if (!mDismissTask.isCancelled())
                    mDismissTask.cancel(true);
                mDismissTask = null;
            }
            mDismissTask = new DismissTask();
            mDismissTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public static void showAds(Activity activity, String params) {
        Log.d(TAG, "show ads " + params + " " + isAdsShowing(params) + " " + isShowads + " " + activity.isFinishing());
        // A param already showing, a null activity or disabled ads resets the param's marks and
        // hides the dialog instead of showing.
        if (isAdsShowing(params) || activity == null || !isShowads) {
            clear(params);

            dismissDialog();
            return;
        }
        Log.d(TAG, "show ads1 " + params);
        AdCenter.showAds(activity, params);
        // Marked as showing after the request, so a repeat call takes the guard above. The dialog
        // stays up until onDismissed, onError or a timer hides it.
        setAdsShowing(params);


    }

    public static void loadAds(Activity activity, String params) {
        try {
            Log.d(TAG, "start loadAds: " + params + " " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + isShowads + " " + iron);

            // Loads when the param is not yet loaded, or when in iron mode with iron_loaded set.
            // It must also not be loading already, ads must be enabled and a network connection
            // present. Marking it as loading before the request makes repeat calls no-ops until
            // onLoaded or onError removes the mark.
            if ((!isAdsLoaded(params) || (iron && iron_loaded)) && !isAdsLoading(params) && isShowads && isNetworkAvailable(activity)) {

                Log.d(TAG, "start loadAds1: " + params + " " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + isShowads);
                setAdsLoading(params);
                AdCenter.loadAds(activity, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The set-style adders append a name only when indexOf finds no existing occurrence, so
     * repeated adds keep one copy.
     */
    private static void setRunAds(String param) {
        try {
            if (runAds.indexOf(param) == -1)
                runAds.append(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsLoaded(String param) {
        try {
            if (adsLoaded.indexOf(param) == -1)
                adsLoaded.append(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsError(String param) {
        try {
            if (adsError.indexOf(param) == -1)
                adsError.append(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsShowing(String param) {
        try {
            if (adsShowed.indexOf(param) == -1)
                adsShowed.append(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsLoading(String param) {
        if (adsLoading.indexOf(param) == -1) adsLoading.append(param);
    }

    private static boolean isAdsLoaded(String param) {
        return adsLoaded.indexOf(param) != -1;
    }

    private static boolean isAdsError(String param) {
        boolean result = false;
        try {
            result = adsError.indexOf(param) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean isAdsLoading(String param) {
        return adsLoading.indexOf(param) != -1;
    }

    private static boolean isRunAds(String param) {
        return runAds.indexOf(param) != -1;
    }

    private static void deleteAdsLoaded(String param) {
        try {
            // In iron mode the whole loaded set is emptied, whatever param is given.
            if (iron) {
                adsLoaded.setLength(0);
                return;
            }
            int i = adsLoaded.indexOf(param);
            if (i < 0)
                return;
            adsLoaded.delete(i, param.length() + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteRunAds(String param) {
        try {
            int i = runAds.indexOf(param);
            if (i < 0)
                return;
            runAds.delete(i, param.length() + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a timeout that clears the ad state and hides the dialog
     * if the ad for the given param has not come up in time.
     */
    private static void checkTimeRunning(final String param) {
        try {
            // Only one timeout is pending at a time. A new call replaces the earlier one, even if
            // it was for a different param.
            if (handler != null && mRunnable != null) {
                handler.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            // Each timeout waits on loads from its own start.
            isLoadedRunApp = false;
            // The default wait is 8000 ms. The start-up param gets 15000 ms; for example,
            // loadAndRunads from the init callback runs while param_startapp is still "run_app",
            // so its timeout is 15 s.
            int delayMillis = 8000;
            if (param_startapp != null && param.equals(param_startapp))
                delayMillis = 15000;
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Fires only when no ad has loaded or opened since scheduling, and the param
                    // is either still wanted but not loaded, or still in the load-and-run set,
                    // which error and dismissal clear.
                    if (mCurrentActivity != null && !isLoadedRunApp && ((isRunAds(param) && !isAdsLoaded(param)) || isAdsLoadAndRun(param))) {
                        Log.d(TAG, "Timeout: " + param);
                        if (param.equals("run_app")) IntroAppSDK.showMainAct(mCurrentActivity);
                        clear(param);
                        dismissDialog();
                    }
                }
            };
            if (handler != null)
                handler.postDelayed(mRunnable, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the loaded, error, loading and run sets. The showing and load-and-run sets are left
     * as they are.
     */
    private static void clearAll() {
        try {
            if (adsLoaded != null)
                adsLoaded.setLength(0);

            if (adsError != null)
                adsError.setLength(0);

            if (adsLoading != null)

                adsLoading.setLength(0);

            if (runAds != null)

                runAds.setLength(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the param from every set. In iron mode its loaded mark is kept.
     */
    public static void clear(String params) {
        if (!iron) deleteAdsLoaded(params);
        deleteAdsError(params);
        deleteAdsLoading(params);
        deleteAdsShowing(params);
        deleteRunAds(params);
        deleteLoadAndRunAds(params);
    }

    private static void deleteAdsShowing(String param) {
        try {
            int i = adsShowed.indexOf(param);
            if (i < 0)
                return;
            adsShowed.delete(i, param.length() + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteAdsError(String param) {
        try {
            int i = adsError.indexOf(param);
            if (i < 0)
                return;
            adsError.delete(i, param.length() + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteAdsLoading(String param) {
        try {
            int i = adsLoading.indexOf(param);
            if (i < 0)
                return;
            adsLoading.delete(i, param.length() + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isAdsShowing(String param) {
        return adsShowed.indexOf(param) != -1;
    }

    private static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // Connected only when an active network exists and reports isConnected. If there is no
        // ConnectivityManager, the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
