/*
 * Click handler for a premium-screen button. On tap it runs PremiumActivity's static purchase
 * query for the activity it was built with, then passes the result straight back to that
 * activity's handlePurchases, so the query and the handling both run on the UI thread in one call.
 */
package app.premium;

import android.view.View;

import com.dorvinia.textro.PremiumActivity;

/**
 * Premium screen, restore text: looks for purchases already made.
 */
public class PremiumOptionClickListener implements View.OnClickListener {
    public final PremiumActivity activity;

    public PremiumOptionClickListener(PremiumActivity premiumActivity) {
        this.activity = premiumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.handlePurchases(PremiumActivity.queryPurchasesFor(this.activity));
    }
}
