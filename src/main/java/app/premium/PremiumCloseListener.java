/*
 * Handler for the premium screen's dismiss area. It calls onBackPressed, so it acts the same as
 * the system back key.
 */
package app.premium;

import android.view.View;

import com.dorvinia.textro.PremiumActivity;

/**
 * Premium screen, dismiss area.
 */
public class PremiumCloseListener implements View.OnClickListener {
    public final PremiumActivity activity;

    public PremiumCloseListener(PremiumActivity premiumActivity) {
        this.activity = premiumActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
