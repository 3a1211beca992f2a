// Stands in for the Play Billing library's acknowledge task (scrambled name a.b.a.a.j).
package a.b.a.a;

import java.util.concurrent.Callable;

public final class j implements Callable<Void> {
    public final l client;
    public final a_2 params;
    public final b listener;

    public j(l client, a_2 params, b listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(t.l);
        return null;
    }
}
