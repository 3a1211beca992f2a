// Stands in for the Play Billing library's BillingBroadcastManager (scrambled name a.b.a.a.c_2).
package a.b.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the receiver of the store's PURCHASES_UPDATED broadcast; a_5 is the context it is
 * registered with.
 */
public final class c_2 {
    public final Context a_5;
    public final b b;

    public c_2(Context context) {
        this.a_5 = context;
        this.b = new b(this);
    }

    /**
     * The receiver to register.
     */
    public static BroadcastReceiver a(c_2 manager) {
        return manager.b;
    }

    /**
     * b tells whether the receiver is registered.
     */
    public static final class b extends BroadcastReceiver {
        public final c_2 this$0;
        public boolean b;

        public b(c_2 manager) {
            this.this$0 = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // No store runs here, so nothing sends purchase updates; an update from elsewhere is
            // not taken as a purchase.
        }
    }
}
