/*
 * Logs the outcome of a purchase acknowledgment: a nonzero a on the result is logged with its b
 * text, and zero logs success. One shared instance serves every acknowledgment request.
 */
package app.billing;

import a.b.a.a.s;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class AcknowledgeListener implements a.b.a.a.b {

    public static final AcknowledgeListener instance = new AcknowledgeListener();

    public final void a(s billingResult) {
        Intrinsics.checkNotNullExpressionValue(billingResult, "billingResult");
        if (billingResult.a != 0) {
            Log.d("res", "error"+billingResult.b);
        } else {
            Log.e("Acknowledge scuccessful","Acknowledge successful");
        }
    }
}
