// Stands in for the Play Billing library's AcknowledgePurchaseParams (scrambled name a.b.a.a.a_2).
package a.b.a.a;

/**
 * a is the developer payload, b the token of the purchase to acknowledge.
 */
public final class a_2 {
    public String a;
    public String b;

    public a_2(String developerPayload) {
        this.a = developerPayload;
    }
}
