// Stands in for the Play Billing library's AcknowledgePurchaseResponseListener (scrambled name
// a.b.a.a.b).
package a.b.a.a;

public interface b {
    void a(s billingResult);
}
