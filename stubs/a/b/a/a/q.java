// Stands in for the Play Billing library's BillingClientStateListener (scrambled name a.b.a.a.q).
package a.b.a.a;

public interface q {
    /**
     * Setup finished with this answer.
     */
    void a(s billingResult);
}
