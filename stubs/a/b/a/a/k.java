// Stands in for the Play Billing library's acknowledge timeout action (scrambled name a.b.a.a.k).
package a.b.a.a;

public final class k implements Runnable {
    public final b listener;

    public k(b listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(t.n);
    }
}
