// Stand-in for the billing library's inventory: the owned purchases by sku (see com.dorvinia.textro.util.IabHelper).
package app.premium.iab;

import java.util.HashMap;
import java.util.Map;

public class InventoryData {
    public Map<String, Purchase> purchaseMap = new HashMap<>();

    public InventoryData() {
    }
}
