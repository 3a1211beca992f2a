/*
 * Dialog button handler that does nothing; a single shared INSTANCE can be passed wherever a
 * listener is required.
 */
package app.placeholder;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
