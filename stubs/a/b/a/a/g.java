// Stands in for the Play Billing library's product details timeout action (scrambled name
// a.b.a.a.g).
package a.b.a.a;

public final class g implements Runnable {
    public final r listener;

    public g(r listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(t.n, null);
    }
}
