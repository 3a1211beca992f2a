// Stands in for the Play Billing library's BillingResult (scrambled name a.b.a.a.s), as
// app.billing.PurchaseHelper and AcknowledgeListener use it.
package a.b.a.a;

/**
 * A billing answer: a is the response code (0 OK, 3 BILLING_UNAVAILABLE, ...), b the debug message.
 */
public final class s {
    public final int a;
    public final String b;

    public s(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
