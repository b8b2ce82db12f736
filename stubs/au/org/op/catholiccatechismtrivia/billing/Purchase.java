/*
 * Stand-in for the in-app billing helper's Purchase: one bought item, named by its SKU. No Google
 * Play service is reached.
 */
package au.org.op.catholiccatechismtrivia.billing;

public class Purchase {
    public String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}
