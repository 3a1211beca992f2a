// Stands in for the Play Billing library's table of BillingResults (scrambled name a.b.a.a.t).
package a.b.a.a;

/**
 * The answers the billing client gives, by the names app.billing.PurchaseHelper reads.
 */
public final class t {
    public static final s b = new s(-2, "Client does not support acknowledging purchases.");
    public static final s c = new s(3, "Billing service unavailable on device.");
    public static final s d = new s(5, "Client is already in the process of connecting to billing service.");
    public static final s f = new s(5, "SKU type can't be empty.");
    public static final s h = new s(5, "Invalid purchase token.");
    public static final s i = new s(6, "An internal error occurred.");
    public static final s l = new s(0, "");
    public static final s m = new s(-1, "Service connection is disconnected.");
    public static final s n = new s(-3, "Timeout communicating with service.");
}
