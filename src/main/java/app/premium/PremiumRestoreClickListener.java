/*
 * Click handler for a premium-screen button. On tap it starts a purchase flow through the
 * activity's mBillingManager1. The listener keeps nothing but the activity it was built with.
 */
package app.premium;

import android.view.View;

import com.dorvinia.textro.PremiumActivity;

/**
 * Premium screen, annual plan: starts the yearly purchase.
 */
public class PremiumRestoreClickListener implements View.OnClickListener {
    public final PremiumActivity activity;

    public PremiumRestoreClickListener(PremiumActivity premiumActivity) {
        this.activity = premiumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.mBillingManager1.launchPurchase();
    }
}
