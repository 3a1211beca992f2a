/*
 * Dialog button handler that resets the exam on the given dashboard fragment, whichever button was
 * pressed.
 */
package app.dashboard;

import android.content.DialogInterface;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final DashboardFragment owner;

    public ActionClickListener(DashboardFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.resetExam();
    }
}
