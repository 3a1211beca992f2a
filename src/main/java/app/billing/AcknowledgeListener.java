package app.billing;

import a.b.a.a.s;

import android.util.Log;

import f.g.b.d_2;

public final class AcknowledgeListener implements a.b.a.a.b {

    public static final AcknowledgeListener instance = new AcknowledgeListener();

    public final void a(s billingResult) {
        d_2.a(billingResult, "billingResult");
        if (billingResult.a != 0) {
            Log.d("res", "error"+billingResult.b);
        } else {
            Log.e("Acknowledge scuccessful","Acknowledge successful");
        }
    }
}
