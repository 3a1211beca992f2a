package com.evtetor.APHR.Upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import app.exam.db.AppPreferences;

import com.goldeneggs.APHR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the upgrade screen as the quick-exam tile and the banner open it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    private final AppPreferences pref = new AppPreferences(RuntimeEnvironment.getApplication());

    private UpgradeActivity open(String from, int attempts) {
        pref.sharedPreferences.edit().putInt(pref.keyAttempt, attempts).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class);
        intent.putExtra("comingFrom", from);
        return Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** PurchaseHelper's connection registers for the store's purchase updates. */
    static int billingConnections() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED")) n++;
        }
        return n;
    }

    @Test
    public void showsOfferAndQuickExamDialogAndNeedsANetworkToPurchase() {
        UpgradeActivity up = open("QuickQuestion", 6);
        assertEquals("300 practice questions", ((TextView) up.findViewById(R.id.tv_no_of_question)).getText().toString());
        assertEquals("One-time price: $4.99", ((TextView) up.findViewById(R.id.tv_upgrade_price)).getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(up.getString(R.string.upgrade_quickque), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // No network: only a toast, no billing connection.
        ConnectivityManager cm = (ConnectivityManager) up.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        up.findViewById(R.id.btn_upgrade).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, billingConnections());
        // With one, the purchase connects to billing, which answers unavailable: nothing is granted.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        up.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(1, billingConnections());

        up.findViewById(R.id.imbtn_close).performClick();
        assertTrue(up.isFinishing());
        assertFalse(pref.isPremium());
    }

    @Test
    public void dialogFollowsTheAttemptCountAndOnlyTheQuickExamShowsOne() {
        UpgradeActivity up = open("QuickQuestion", 5);
        assertEquals("Upgrade to unlock all 300 questions and unlimited quick exams.",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.reset();
        open("UpgradeView", 9);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
