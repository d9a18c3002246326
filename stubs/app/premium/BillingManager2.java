// Stand-in for the subscription billing manager, which needs the store's billing service. There is
// none here: a purchase can never be made, so the app stays unpaid. applyPurchase keeps the app's
// effect of a found purchase (the subscription's flag, ads disabled, the restored message).
package app.premium;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

public class BillingManager2 {
    public final Activity activity;
    public final TextCallback callback;
    public final String sku;
    public final String prefKey;
    public final int requestCode;

    public BillingManager2(Activity activity, TextCallback callback, String sku, String prefKey, int requestCode) {
        this.activity = activity;
        this.callback = callback;
        this.sku = sku;
        this.prefKey = prefKey;
        this.requestCode = requestCode;
    }

    public void initBilling(Activity activity) {
    }

    public void launchPurchase() {
        Log.w("BillingManager2", "billing service unavailable, " + sku + " not purchased");
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void applyPurchase() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(prefKey, true).putBoolean("isAdsDisabled", true).commit();
        callback.showMessage("MyBillingRestored");
    }

    public void destroy() {
    }
}
