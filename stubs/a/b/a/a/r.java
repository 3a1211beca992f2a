// Stands in for the Play Billing library's SkuDetailsResponseListener (scrambled name a.b.a.a.r),
// which app.billing.SkuDetailsListener implements.
package a.b.a.a;

import java.util.List;

public interface r {
    void a(s billingResult, List<o> skuDetailsList);
}
