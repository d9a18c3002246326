/*
 * Click handler on the premium screen that asks the activity's billing manager to start the
 * purchase flow.
 */
package app.premium;

import android.view.View;

import com.dorvinia.textro.PremiumActivity;

/**
 * Premium screen, monthly plan: starts the monthly purchase.
 */
public class PremiumBuyClickListener implements View.OnClickListener {
    public final PremiumActivity activity;

    public PremiumBuyClickListener(PremiumActivity premiumActivity) {
        this.activity = premiumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.mBillingManager.launchPurchase();
    }
}
