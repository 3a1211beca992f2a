// Stands in for the Play Billing library's PurchasesUpdatedListener (scrambled name a.b.a.a.v).
package a.b.a.a;

import java.util.List;

public interface v {
    /**
     * The store's answer to a purchase flow, with the purchases it made (or null).
     */
    void a(s billingResult, List<u> purchases);
}
