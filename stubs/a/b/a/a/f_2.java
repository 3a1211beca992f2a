// Stands in for the Play Billing library's product details query task (scrambled name
// a.b.a.a.f_2).
package a.b.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class f_2 implements Callable<Void> {
    public final l client;
    public final String skuType;
    public final List<String> skuList;
    public final r listener;

    public f_2(l client, String skuType, List<String> skuList, r listener) {
        this.client = client;
        this.skuType = skuType;
        this.skuList = skuList;
        this.listener = listener;
    }

    @Override
    public Void call() {
        // No store lists products here.
        listener.a(t.l, new ArrayList<o>());
        return null;
    }
}
