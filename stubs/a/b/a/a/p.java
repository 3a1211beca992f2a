// Stands in for the Play Billing library's purchases query task (scrambled name a.b.a.a.p).
package a.b.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class p implements Callable<u.a_2> {
    public final l client;
    public final String skuType;

    public p(l client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public u.a_2 call() {
        return new u.a_2(t.l, new ArrayList<>(client.ownedPurchases));
    }
}
