// Stands in for the Play Billing library's SkuDetails (scrambled name a.b.a.a.o).
package a.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store lists it: a is its JSON text, b the parsed JSON ("productId", "price").
 */
public final class o {
    public final String a;
    public final JSONObject b;

    public o(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }
}
