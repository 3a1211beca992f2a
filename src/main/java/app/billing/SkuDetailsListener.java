/*
 * Handles the reply to a details query. When the reply's field a is 0 and the list is non-null and
 * non-empty, each entry whose productId equals the helper's premiumSku goes, with the helper's
 * activity, to the helper's billingClient, and the result of that call is logged. Any other reply
 * is logged with its fields a and b under the helper's log tag. Everything it uses comes from the
 * helper's public fields, so they must be set before the reply arrives.
 */
package app.billing;

import a.b.a.a.o;
import a.b.a.a.r;
import a.b.a.a.s;

import android.util.Log;

import java.util.List;

/**
 * Receives the product details that PurchaseHelper asks for on the upgrade screen. With an OK
 * answer it launches the purchase flow for the premium product through the billing client; the
 * store's answer to that flow comes to PurchaseHelper. Any other answer is only logged.
 */
public final class SkuDetailsListener implements r {

    public final PurchaseHelper helper;

    public SkuDetailsListener(PurchaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(s billingResult, List<o> skuDetailsList) {
        if (billingResult.a == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
            for (o skuDetails : skuDetailsList) {
                // Every matching entry gets its own call, so duplicates in the list give several
                // calls, and entries with another productId are passed over without a log line.
                if (helper.premiumSku.equals(skuDetails.b.optString("productId"))) {
                    s launchResult = helper.billingClient.a(helper.activity, skuDetails);
                    Log.d(helper.logTag, "launchBillingFlow: " + launchResult.a + " " + launchResult.b);
                }
            }
        } else {
            Log.d(helper.logTag, "querySkuDetails: " + billingResult.a + " " + billingResult.b);
        }
    }
}
