/*
 * Handles both buttons of UpgradeActivity. Action 0 finishes the host, and action 1 starts a
 * billing connection when a network is available or shows a toast when it is not.
 */
package com.evtetor.APHR.Upgrade;

import app.billing.PurchaseHelper;

import android.view.View;
import android.widget.Toast;

import common.util.network.connectivity.NetworkUtils;

public final class UpgradeClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Kept as Object and cast to UpgradeActivity on each click, so a host of another type fails
     * with ClassCastException only when a button is pressed.
     */
    public final Object host;

    public UpgradeClickListener(int action, Object host) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((UpgradeActivity) this.host).finish();
                break;
            case 1:
                // Without a network, no billing connection is made and only a toast is
                // shown.
                if (NetworkUtils.isNetworkAvailable((UpgradeActivity) this.host)) {
                    // A new helper is built on each tap, so repeated taps each open their own
                    // billing connection.
                    PurchaseHelper purchaseHelper = new PurchaseHelper((UpgradeActivity) this.host, "Upgrade");
                    purchaseHelper.connectToPlayBillingService();
                } else {
                    Toast.makeText((UpgradeActivity) this.host, "No internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other action raises a NullPointerException on click.
                throw null;
        }
    }
}
