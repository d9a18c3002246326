// Stand-in for the billing library's result of a billing call (see com.dorvinia.textro.util.IabHelper).
package app.premium.iab;

public class BillingResult {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean isSuccess() {
        return responseCode == BILLING_RESPONSE_RESULT_OK;
    }
}
