// Stand-in for the billing library's purchase record (see com.dorvinia.textro.util.IabHelper).
package app.premium.iab;

public class Purchase {
    public String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}
