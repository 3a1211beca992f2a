/*
 * Handles taps on a dashboard popup with an action code fixed at construction, dismissing the
 * dialog and, for action 1, opening the question-of-the-day screen from the host fragment.
 */
package app.dashboard;

import app.dashboard.DashboardFragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evtetor.APHR.Dashboard.QOTDActivity;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final Object host;
    public final Object dialog;

    // Action 0 only closes the dialog; action 1 also opens the question of the day.
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((DashboardFragment) host).getPref().setPopupState(0);
                ((Dialog) dialog).dismiss();
                break;
            }
            case 1: {
                // Popup state is reset only when it is already 1 or the popup count is 0;
                // otherwise the stored state stays.
                if (((DashboardFragment) host).getPref().getPopupState() == 1 || ((DashboardFragment) host).getPref().getPopupCount() == 0) {
                    ((DashboardFragment) host).getPref().setPopupState(0);
                }
                ((Dialog) dialog).dismiss();

                Intent intent = new Intent(((DashboardFragment) host).getContext(), QOTDActivity.class);
                // CLEAR_TOP reuses an existing instance in the task, closing activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("comingFrom", "Dashboard");
                ((DashboardFragment) host).startActivity(intent);
                break;
            }
            default:
                // Throwing null raises a NullPointerException for any code other than 0 or 1.
                throw null;
        }
    }

    /**
     * Host must be a DashboardFragment and dialog a Dialog, or the casts fail on click.
     */
    public DialogClickListener(int action, Object host, Object dialog) {
        this.action = action;
        this.host = host;
        this.dialog = dialog;
    }
}
