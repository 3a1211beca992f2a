// Stands in for the Play Billing library's Purchase (scrambled name a.b.a.a.u) and its
// PurchasesResult (u.a_2).
package a.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One purchase: a is its JSON text, b the store's signature of it, c the parsed JSON
 * ("productId", "purchaseState", "purchaseToken", "acknowledged").
 */
public final class u {
    public final String a;
    public final String b;
    public final JSONObject c;

    public u(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    /**
     * The answer to a purchases query and the purchases it found.
     */
    public static final class a_2 {
        public final s billingResult;
        public final List<u> purchases;

        public a_2(s billingResult, List<u> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public List<u> a() {
            return purchases;
        }
    }
}
