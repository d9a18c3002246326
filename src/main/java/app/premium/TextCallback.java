package app.premium;

/**
 * Receives the billing messages: "MyBilling" after a purchase, "MyBillingRestored" after a restore.
 */
public interface TextCallback {
    void showMessage(String what);
}
