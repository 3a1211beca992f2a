// Stands in for the Play Billing library's BillingClientImpl (scrambled name a.b.a.a.l), as on a
// device without a store: no billing service is found, so setup answers BILLING_UNAVAILABLE, and
// the client never makes or reports a purchase by itself.
package a.b.a.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class l extends d_2 {
    /**
     * Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. Only a test sets 2.
     */
    public int a_5;
    public final String b = "2.0.3";
    public final a.b.a.a.c_2 d;
    public final Context e;
    public ServiceConnection i;
    /**
     * Whether acknowledging purchases is supported.
     */
    public boolean n;
    /**
     * What a purchases query finds. Only a test adds to it; this stand-in and the app never do.
     */
    public final List<u> ownedPurchases = new ArrayList<>();

    public l(Context context, int childDirected, int underAgeOfConsent, boolean enablePendingPurchases, v listener) {
        this.e = context.getApplicationContext();
        this.d = new a.b.a.a.c_2(this.e);
    }

    @Override
    public boolean b() {
        return a_5 == 2;
    }

    @Override
    public void a() {
        if (d.b.b) {
            d.a_5.unregisterReceiver(d.b);
            d.b.b = false;
        }
        a_5 = 3;
    }

    @Override
    public s a(Activity activity, o skuDetails) {
        // The store would show its purchase screen now; none runs here, so no purchase follows.
        return b() ? t.l : t.m;
    }

    /**
     * Runs the request at once, so it has always finished before the timeout action could run.
     */
    public <T> Future<T> a(Callable<T> request, long timeoutMillis, Runnable onTimeout) {
        FutureTask<T> task = new FutureTask<>(request);
        task.run();
        return task;
    }

    /**
     * The answer when a request could not be started.
     */
    public s c() {
        return (a_5 == 0 || a_5 == 3) ? t.m : t.i;
    }

    /**
     * The connection to the store's billing service.
     */
    public final class c_2 implements ServiceConnection {
        public final q listener;

        public c_2(q listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // No billing service answers here, whatever bound.
            a_5 = 0;
            listener.a(t.c);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a_5 = 0;
        }
    }
}
