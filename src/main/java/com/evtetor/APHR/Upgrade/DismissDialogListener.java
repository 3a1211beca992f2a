/*
 * Dialog button listener whose two shared instances both only dismiss the dialog; the action value
 * picks the switch case.
 */
package com.evtetor.APHR.Upgrade;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener dismissRemain = new DismissDialogListener(0);
    public static final DismissDialogListener dismissUpgrade = new DismissDialogListener(1);
    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                // An action other than 0 or 1 raises a NullPointerException on click.
                throw null;
        }
    }
}
