// Stands in for the Play Billing library's log helper (scrambled name a.b.a.b.a_2).
package a.b.a.b;

import android.util.Log;

public final class a_2 {
    /**
     * Logs a step.
     */
    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * Logs a warning.
     */
    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
