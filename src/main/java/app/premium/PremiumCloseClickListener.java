/*
 * Close button handler on the premium screen. It calls onBackPressed, so it acts exactly like the
 * system back key.
 */
package app.premium;

import android.view.View;

import com.dorvinia.textro.PremiumActivity;

/**
 * Premium screen, close button.
 */
public class PremiumCloseClickListener implements View.OnClickListener {
    public final PremiumActivity activity;

    public PremiumCloseClickListener(PremiumActivity premiumActivity) {
        this.activity = premiumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
