/*
 * Shows a subscription screen offering a monthly and a yearly plan, each backed by its own
 * BillingManager2 built from a SKU string, a preference key and a request code. onCreate starts
 * both managers and an IabHelper. When helper setup succeeds, PriceLoadTask shows a spinner,
 * queries subscription purchases off the main thread, then fills the price and status labels from
 * values kept in default SharedPreferences. Billing outcomes arrive through showMessage, which
 * closes the screen with RESULT_OK once "isAdsDisabled" is set. Back presses, rewarded-ad
 * callbacks and restores open dialogs that share the exitalert_dialog layout.
 */
package com.dorvinia.textro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import app.helper.StringViewUtil;
import app.premium.BillingManager2;
import app.premium.PremiumBuyClickListener;
import app.premium.PremiumCloseClickListener;
import app.premium.PremiumCloseListener;
import app.premium.PremiumOptionClickListener;
import app.premium.PremiumRestoreClickListener;
import app.premium.TextCallback;
import app.premium.iab.BillingResult;
import app.premium.iab.InventoryData;
import app.premium.iab.Purchase;

import com.dorvinia.textro.util.IabHelper;
import com.videos.selvolor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PremiumActivity extends AppCompatActivity implements TextCallback {

    /**
     * Assigned in onCreate and read by every lifecycle method and by updatePrices, so none of them
     * may run before onCreate. It holds the "isAdsDisabled", "isPMSPurchased" and "isPYSPurchased"
     * flags, the stored micro-prices and the currency code.
     */
    public SharedPreferences prefs;
    /**
     * Loaded from string resources in onCreate; handlePurchases matches each purchase's sku
     * against these two values.
     */
    public String monthlySku = "", yearlySku = "";

    /**
     * Manages the monthly SKU under preference key "isPMSPurchased"; mBillingManager1 below
     * manages the yearly SKU under "isPYSPurchased".
     */
    public BillingManager2 mBillingManager = null;
    public BillingManager2 mBillingManager1 = null;
    /**
     * Replaced by a new list on each queryPurchases call.
     */
    public List<Purchase> allPurchases = null;

    /**
     * Set from the "showVideoAds" intent extra; when true, Back opens the remove-watermark dialog
     * instead of closing.
     */
    public boolean fromVideoAds = false;
    /**
     * When adLoading is true, choosing "no" in the watermark dialog sets waitingForAd, and a later
     * load failure turns the loading dialog into the failed one.
     */
    public boolean adLoading = false, waitingForAd = false;

    public TextView monthAmountTxt,
            annualAmountTxt,
            offerTxt,
            restorePurchaseTxt,
            trialMonthTxt,
            trialYearlyTxt;
    public RelativeLayout monthlyPlanLayout, annualPlanLayout, dismissLayout, purchaseLayout;
    public LinearLayout oldPurchasesLayout, newPurchasesLayout;
    public ImageButton closeButton;
    public IabHelper mHelper;
    public String offerPercentText, priceDescription, monthlyPriceText;
    /**
     * Picks the header and message texts in showStatusDialog.
     */
    public enum DialogType {
        INTERNET,
        LOADING,
        FAILED_LOADING;
    }

    /**
     * Holds the most recent status dialog; its button listener dismisses through this field, so it
     * acts on whichever dialog was shown last.
     */
    public Dialog dialog = null;

    /**
     * Static entry used by PriceLoadTask.doInBackground, so the query runs off the main thread.
     */
    public static List queryPurchasesFor(PremiumActivity term){
        return term.queryPurchases();
    }

    /**
     * Asks the helper for "subs" purchases into a fresh InventoryData. JSON and remote errors are
     * only logged, so the result holds whatever purchaseMap contains afterwards, possibly nothing.
     */
    public final List<Purchase> queryPurchases()
    {
        InventoryData inventoryData = new InventoryData();
        allPurchases = new ArrayList<>();
        try {
            Log.i("queryPurchases","" +mHelper.queryPurchases(inventoryData,"subs"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        List<Purchase> allPurchaseList = new ArrayList<>(inventoryData.purchaseMap.values());
        if(allPurchaseList.size() > 0){
            allPurchases.addAll(allPurchaseList);
        }
        return allPurchases;
    }
    public void showRemoveWatermarkDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        Resources resources = this.getResources();
        // The nested calls run innermost first, each passing the TextView it returns to the next.
        // The outermost result, the "yes" view, gets the listener, which closes both the dialog
        // and the activity.
        StringViewUtil.setTextAndFind(resources, R.string.watchnow, (TextView) StringViewUtil.setTextAndFind(resources, R.string.no_thanks, (TextView) StringViewUtil.setTextAndFind(resources, R.string.remove_watermark_vid_msg, (TextView) StringViewUtil.setTextAndFind(resources, R.string.remove_watermark, (TextView ) dialog.findViewById(R.id.header_text), dialog, R.id.msg), dialog, R.id.yes), dialog, R.id.no), dialog, R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dialog.dismiss();
                // An ad still loading shows the loading dialog and waits for the failure callback.
                // Otherwise connectivity decides: connected gives FAILED_LOADING, offline gives
                // INTERNET.
                if (adLoading) {
                    showStatusDialog(DialogType.LOADING);
                    waitingForAd = true;
                } else {
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        showStatusDialog(DialogType.FAILED_LOADING);
                    } else {
                        showStatusDialog(DialogType.INTERNET);
                    }
                }
            }
        });
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();

    }
    public final void showNoPurchaseDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        Resources resources = this.getResources();
        ((TextView)StringViewUtil.setTextAndFind(resources, R.string.ok, (TextView) StringViewUtil.setTextAndFind(resources, R.string.no_purchase_found, (TextView)StringViewUtil.setTextAndFind(resources, R.string.app_name, (TextView) dialog.findViewById(R.id.header_text), dialog, R.id.msg), dialog, R.id.yes), dialog, R.id.no)).setVisibility(View.GONE);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mBillingManager1 != null) {
            // Every result reaches both managers without filtering; each was built with its own
            // request code, 10214 yearly and 10213 monthly.
            mBillingManager1.handleActivityResult(requestCode, resultCode, data);
        }
        if (mBillingManager != null) {
            mBillingManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the purchase panel before showing the dialog, so the dialog appears over an empty
        // screen.
        if (fromVideoAds) {
            purchaseLayout.setVisibility(View.GONE);
            showRemoveWatermarkDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Layout must be set before the findViewById calls further down.
        setContentView(R.layout.activity_premium1);

        monthlySku = getResources().getString(R.string.sku_premium_monthly_subs);
        yearlySku = getResources().getString(R.string.sku_premium_yearly_subs);

        // The preference keys given here are the ones onResume, updatePrices and showMessage read
        // back to show purchase state.
        mBillingManager = new BillingManager2(this, this, monthlySku, "isPMSPurchased", 10213);
        mBillingManager.initBilling(this);
        mBillingManager1 = new BillingManager2(this, this, yearlySku, "isPYSPurchased", 10214);
        mBillingManager1.initBilling(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean("isAdsDisabled", false)){

        }
        // Setup completes asynchronously. Its callback starts PriceLoadTask, whose onPostExecute
        // uses views and prefs assigned in this method, so these must be set by the time it
        // finishes.
        String base64EncodedPublicKey = getResources().getString(R.string.base64EncodedPublicKey);
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        this.mHelper.prepare();
        this.mHelper.debugLog = false;
        mHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                if (billingResult.isSuccess()) {
                    // onDestroy nulls mHelper, so a setup result arriving after destruction starts
                    // no price load.
                    if (mHelper == null) return;
                    new PriceLoadTask().execute();
                }
            }
        });


        if (getIntent().getExtras() != null) {
            fromVideoAds = getIntent().getBooleanExtra("showVideoAds", false);
        }

        monthAmountTxt = (TextView) findViewById(R.id.month_amount_txt);
        annualAmountTxt = (TextView) findViewById(R.id.annual_amount_txt);

        offerTxt = (TextView) findViewById(R.id.offer_txt);
        restorePurchaseTxt = (TextView) findViewById(R.id.txt_restorePurchase);
        trialMonthTxt = (TextView) findViewById(R.id.trial_txt_month);
        trialYearlyTxt = (TextView) findViewById(R.id.trial_txt_yearly);
        TextView oldPurchaseTxt = (TextView) findViewById(R.id.old_purchases_msg);

        monthlyPlanLayout = (RelativeLayout) findViewById(R.id.monyhly_plan_lay);
        annualPlanLayout = (RelativeLayout) findViewById(R.id.annual_plan_lay);
        dismissLayout = (RelativeLayout) findViewById(R.id.lay_dismiss);
        purchaseLayout = (RelativeLayout) findViewById(R.id.lay_purchase);
        oldPurchasesLayout = (LinearLayout) findViewById(R.id.lay_old_puchases);
        newPurchasesLayout = (LinearLayout) findViewById(R.id.lay_new_purchases);
        closeButton = (ImageButton) findViewById(R.id.btn_close);

        // Each listener gets the activity so it can reach the billing managers and views held in
        // its public fields.
        monthlyPlanLayout.setOnClickListener(new PremiumBuyClickListener(PremiumActivity.this));
        annualPlanLayout.setOnClickListener(new PremiumRestoreClickListener(PremiumActivity.this));
        closeButton.setOnClickListener(new PremiumCloseClickListener(PremiumActivity.this));
        restorePurchaseTxt.setOnClickListener(new PremiumOptionClickListener(PremiumActivity.this));
        dismissLayout.setOnClickListener(new PremiumCloseListener(PremiumActivity.this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!prefs.getBoolean("isAdsDisabled", false)) {

        }

        // All steps share one try block, so an exception from the first destroy skips the rest;
        // the catch-all keeps teardown from crashing the activity.
        try {
            mBillingManager.destroy();
            mBillingManager1.destroy();


            if (mHelper != null) mHelper.dispose();
            // Cleared so the setup callback's null check sees a destroyed screen.
            mHelper = null;

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (!prefs.getBoolean("isAdsDisabled", false)) {

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!prefs.getBoolean("isAdsDisabled", false)) {

        }
        // Refreshes plan labels only after a purchase has set "isAdsDisabled", for example when
        // returning from the billing flow. It uses the purchased colour, while updatePrices uses
        // the restored colour.
        if (prefs.getBoolean("isAdsDisabled", false)){
            if (prefs.getBoolean("isPMSPurchased", false)){
                trialMonthTxt.setText(getResources().getString(R.string.purchased));
                trialMonthTxt.setTextColor(getResources().getColor(R.color.premium_purchased));
            } else {
                trialMonthTxt.setText(getResources().getString(R.string.start_now));
                trialMonthTxt.setTextColor(getResources().getColor(R.color.premium_start_now));
            }
            if (prefs.getBoolean("isPYSPurchased", false)){
                trialYearlyTxt.setText(getResources().getString(R.string.purchased));
                trialYearlyTxt.setTextColor(getResources().getColor(R.color.premium_purchased));
            } else {
                trialYearlyTxt.setText(getResources().getString(R.string.try_free));
                trialYearlyTxt.setTextColor(getResources().getColor(R.color.premium_try_free));
            }
        }
    }

    /**
     * Closing the rewarded ad leaves the premium screen as well.
     */
    public void onRewardedVideoAdClosed() {
        finish();
    }

    public void onRewardedVideoAdFailedToLoad(int i) {
        adLoading = false;
        // The failed-loading dialog appears only if the user chose to wait in the watermark
        // dialog.
        if (waitingForAd) {
            waitingForAd = false;
            showStatusDialog(DialogType.FAILED_LOADING);
        }
    }

    // Marks the subscriptions found among the user's purchases as owned
    public final void handlePurchases(List<Purchase> list) {
        // A null or empty list shows the no-purchase dialog. A sku matching neither plan is only
        // logged, and a sku matching a plan calls applyPurchase on that plan's manager.
        if (list != null) {
            if (list.size() == 0) {
                showNoPurchaseDialog();
            } else {
                for (int i = 0; i < list.size(); i++) {
                    String sku = list.get(i).sku;
                    if (sku.equals(monthlySku)) {
                        mBillingManager.applyPurchase();
                    }
                    if (sku.equals(yearlySku)) {
                        mBillingManager1.applyPurchase();
                    }
                    Log.i("allPurchases", StringViewUtil.builder("").append(list.get(i).sku).toString());
                }
            }
        } else {
            showNoPurchaseDialog();
        }
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    public void onRewardedVideoAdLoaded() {
    }

    public void onRewardedVideoAdOpened() {
    }

    public void onRewardedVideoCompleted() {
    }

    public void onRewardedVideoStarted() {
    }

    /**
     * Raw AsyncTask. The spinner blocks the screen until the purchase query ends, and the query
     * result is not read here, since prices come from prefs.
     */
    public class PriceLoadTask extends AsyncTask {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PremiumActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot reach the plan buttons before prices are shown.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object... voids)

        {
            return queryPurchasesFor(PremiumActivity.this);

        }

        @Override
        public void onPostExecute(Object result)
        {
            super.onPostExecute((List) result);
            progressDialog.dismiss();

            oldPurchasesLayout.setVisibility(View.GONE);
            newPurchasesLayout.setVisibility(View.VISIBLE);

            // Stored prices are in micro-units. Without stored values the defaults give 149.00
            // monthly and 499.00 yearly.
            long microprice = prefs.getLong("PMS_microprice",149000000), microprice1 = prefs.getLong("PYS_microprice",499000000);
            updatePrices(microprice, microprice1);

            restorePurchaseTxt.setVisibility(View.VISIBLE);

        }



    }

public final void updatePrices(long microprice, long microprice1){
    DecimalFormat df2 = new DecimalFormat("0.00");
    // Micro-units divided by 1,000,000: 24990000 gives 24.99 yearly and 3990000 gives 3.99
    // monthly.
    float yearAmount = (float)microprice1/(float)1000000;
    float monthAmount = (float)microprice/(float)1000000;
    try {
        String currencyCode = prefs.getString("PMS_currencycode", "");
        float monPrice = (float)yearAmount/(float)12;
        // Rounds through a two-decimal string: 24.99/12 = 2.0825 becomes 2.08. DecimalFormat
        // follows the default locale, so a comma separator makes parseFloat throw, and the catch
        // below then uses the stored price strings.
        monPrice = Float.parseFloat(df2.format(monPrice));

        // Saving versus paying monthly: round(100 - 2.08*100/3.99) = round(47.87) = 48, so the
        // text starts "48%". Float division by a zero monthAmount does not throw here.
        offerPercentText = Math.round(100.0f - (monPrice) * 100.0f / (monthAmount)) + "%\n"+ getResources().getString(R.string.offer_off);
        // Shows the yearly plan as a monthly equivalent followed by the full yearly charge, both
        // with the stored currency code.
        priceDescription = getResources().getString(R.string.then) + " " + currencyCode + " " + monPrice + "/" + getResources().getString(R.string.text_month) + " (" + getResources().getString(R.string.billed) + " " + currencyCode + " " + yearAmount + "/"  + getResources().getString(R.string.text_year) + ")";
        monthlyPriceText = currencyCode + " " + monthAmount + "/" + getResources().getString(R.string.text_month);

    }catch (Exception e) {
        e.printStackTrace();
        // The fallback uses stored display strings, defaulting to "$24.99" and "$3.99", and a
        // generic saving text instead of a percentage.
        priceDescription = prefs.getString("PYS_price", "$24.99") + "/" + getResources().getString(R.string.text_year);
        monthlyPriceText = prefs.getString("PMS_price", "$3.99") + "/" + getResources().getString(R.string.text_month);
        offerPercentText = getResources().getString(R.string.save_premium);

    } catch (Error e) {
        e.printStackTrace();
        priceDescription = prefs.getString("PYS_price", "$24.99") + "/" + getResources().getString(R.string.text_year);
        monthlyPriceText = prefs.getString("PMS_price", "$3.99") + "/" + getResources().getString(R.string.text_month);
        offerPercentText = getResources().getString(R.string.save_premium);
    }

    offerTxt.setText(offerPercentText);
    annualAmountTxt.setText(priceDescription);
    monthAmountTxt.setText(monthlyPriceText);


    // Same labels as onResume but coloured as restored, and shown whatever "isAdsDisabled" holds.
    if (prefs.getBoolean("isPMSPurchased", false)){
        trialMonthTxt.setText(getResources().getString(R.string.purchased));
        trialMonthTxt.setTextColor(getResources().getColor(R.color.premium_restored));
    } else {
        trialMonthTxt.setText(getResources().getString(R.string.start_now));
        trialMonthTxt.setTextColor(getResources().getColor(R.color.premium_start_now));
    }
    if (prefs.getBoolean("isPYSPurchased", false)) {
        trialYearlyTxt.setText(getResources().getString(R.string.purchased));
        trialYearlyTxt.setTextColor(getResources().getColor(R.color.premium_restored));
    } else {
        trialYearlyTxt.setText(getResources().getString(R.string.try_free));
        trialYearlyTxt.setTextColor(getResources().getColor(R.color.premium_try_free));
    }
}

    @Override
    public void showMessage(String what) {
        // "MyBilling" closes with RESULT_OK (-1) only once the purchase has set "isAdsDisabled";
        // otherwise the screen stays open.
        if (what.equals("MyBilling")) {
            if (prefs.getBoolean("isAdsDisabled", false)) {
                setResult(-1);
                finish();
            }
        } else if (what.equals("MyBillingRestored")) {
            // On restore, the restore hints are blanked and plans owned per their preference flags
            // are marked restored. The screen closes with RESULT_OK after 1000 ms, so the user can
            // see the change.
            if (prefs.getBoolean("isAdsDisabled", false)) {
                ((TextView) findViewById(R.id.old_purchases_msg)).setText(getResources().getString(R.string.restored));
                ((TextView) findViewById(R.id.old_purchases_msg)).setTextColor(getResources().getColor(R.color.premium_restored));
                ((TextView) findViewById(R.id.clickrestore)).setText(" ");
                ((TextView) findViewById(R.id.notworking)).setText(" ");
                ((TextView) findViewById(R.id.alreadyPurchased)).setText(" ");
                if (prefs.getBoolean("isPMSPurchased", false)){
                    trialMonthTxt.setText(getResources().getString(R.string.restored));
                    trialMonthTxt.setTextColor(getResources().getColor(R.color.premium_restored));
                }
                if (prefs.getBoolean("isPYSPurchased", false)){
                    trialYearlyTxt.setText(getResources().getString(R.string.restored));
                    trialYearlyTxt.setTextColor(getResources().getColor(R.color.premium_restored));
                }
                ((TextView) findViewById(R.id.notworking)).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(-1);
                        finish();
                    }
                },1000);
            }
        }
    }

    public final void showStatusDialog(DialogType dtype) {
        dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        // Not cancelable, so the button is the only way out, and it also closes the activity.
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Works on a copy of the window attributes: full width, content height and 0.7 dim. The
        // copy is applied only after show, together with FLAG_DIM_BEHIND so the dim takes effect.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView headertxt = ((TextView) dialog.findViewById(R.id.header_text));
        RelativeLayout header_rel = (RelativeLayout) dialog.findViewById(R.id.header_rel);
        TextView msgtxt = ((TextView) dialog.findViewById(R.id.msg));
        TextView yes = ((TextView) dialog.findViewById(R.id.yes));
        TextView no = ((TextView) dialog.findViewById(R.id.no));
        Resources resources = getResources();
        no.setText(resources.getString(R.string.ok));

        if (dtype == DialogType.INTERNET) {
            headertxt.setText(resources.getString(R.string.no_internet));
            msgtxt.setText(getResources().getString(R.string.check_internet));
            yes.setVisibility(View.GONE);
        } else if (dtype == DialogType.LOADING) {
            headertxt.setText(resources.getString(R.string.txt_loading_ad));
            msgtxt.setText(getResources().getString(R.string.txt_loading_ad_des));
            yes.setVisibility(View.GONE);
            // Only the loading dialog relabels the button as cancel; the others keep "ok".
            no.setText(resources.getString(R.string.cancel));
        } else if (dtype == DialogType.FAILED_LOADING) {
            headertxt.setText(resources.getString(R.string.txt_failedloading_ad));
            msgtxt.setText(getResources().getString(R.string.txt_failedloading_ad_des));
            yes.setVisibility(View.GONE);
        }

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public final void onClick(View it) {
                dialog.dismiss();
                finish();
            }
        });

        layoutParams.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
