// Stand-in for the in-app billing helper, which needs the store's billing service. There is no
// billing service here: setup answers success, so the screen shows its default prices, and no
// purchase is ever found.
package com.dorvinia.textro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import app.premium.iab.BillingResult;
import app.premium.iab.InventoryData;

import org.json.JSONException;

public class IabHelper {
    public boolean debugLog = false;
    public final Context context;
    public final String publicKey;
    public boolean disposed = false;

    public IabHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void prepare() {
        this.disposed = false;
    }

    public void startSetup(final SetupFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    listener.onSetupFinished(new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_OK));
                }
            }
        });
    }

    /**
     * Adds the owned items of the given type to the inventory and returns the response code. No
     * purchase exists here, so nothing is added.
     */
    public int queryPurchases(InventoryData inventory, String itemType) throws JSONException, RemoteException {
        if (debugLog) {
            Log.d("IabHelper", "queryPurchases " + itemType + ": " + inventory.purchaseMap.size() + " owned");
        }
        return BillingResult.BILLING_RESPONSE_RESULT_OK;
    }

    public void dispose() throws IabAsyncInProgressException {
        this.disposed = true;
    }

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult billingResult);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
