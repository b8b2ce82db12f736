/*
 * Stand-in for the in-app billing helper's Inventory: the purchases owned (bought and not yet
 * consumed) when the inventory was queried. No Google Play service is reached.
 */
package au.org.op.catholiccatechismtrivia.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<String, Purchase>(purchases);
    }

    /**
     * Returns the owned purchase of the given SKU, or null if it is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
