// Stands in for the Play Billing library's BillingClient (scrambled name a.b.a.a.d_2).
package a.b.a.a;

import android.app.Activity;

public abstract class d_2 {
    /**
     * Whether the client is connected to a billing service.
     */
    public abstract boolean b();

    /**
     * Ends the connection; the client can't be used again.
     */
    public abstract void a();

    /**
     * Launches the store's purchase flow for the product; the store's answer comes later through
     * the client's v listener.
     */
    public abstract s a(Activity activity, o skuDetails);
}
