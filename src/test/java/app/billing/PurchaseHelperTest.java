/*
 * Robolectric tests of PurchaseHelper. One test starts the drawer and then gives a helper's
 * billing client two owned purchases. It checks the stored restored flag, the premium flag and how
 * many purchase-update receivers are registered. The other test drives an upgrade-screen helper
 * through two calls and checks the alert text, and that no premium is granted and no screen is
 * started. Both read preferences through an AppPreferences built on the test application, so every
 * assertion sees what the code under test wrote there.
 */
package app.billing;

import a.b.a.a.l;
import a.b.a.a.s;
import a.b.a.a.t;
import a.b.a.a.u;

import android.app.AlertDialog;
import android.content.Intent;

import app.exam.db.AppPreferences;

import com.evtetor.APHR.DrawerActivity;
import com.evtetor.APHR.Upgrade.UpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: restoring purchases at drawer start and the billing answers' messages. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {
    private final AppPreferences pref = new AppPreferences(RuntimeEnvironment.getApplication());

    /**
     * Reads the restored flag with false as the default, so a key that was never written counts as
     * not restored.
     */
    private boolean restored() {
        return pref.sharedPreferences.getBoolean(pref.purchasesRestoredKey, false);
    }

    /** PurchaseHelper's connection registers for the store's purchase updates. */
    private static int billingConnections() {
        // Counts rather than only checks presence, so a second registration by a later drawer
        // start would show as a higher number.
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED")) n++;
        }
        return n;
    }

    /** The billing client with a ready connection and these owned purchases: the stand-in's test hooks. */
    private static void ready(PurchaseHelper helper, String... purchases) throws Exception {
        // The cast fails with ClassCastException if the helper's billing client is any other type.
        // The fields are written directly on that object before any call on the helper, so the
        // helper's later handling sees them.
        l client = (l) helper.billingClient;
        client.a_5 = 2;
        for (String json : purchases) {
            // Each JSON string becomes one owned purchase. With no arguments the list is left as
            // it is and only a_5 is set.
            client.ownedPurchases.add(new u(json, ""));
        }
    }

    @Test
    public void drawerStartRestoresPurchasesUntilRestoredWithoutTakingUnsignedOnes() throws Exception {
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // Starting the drawer registers exactly one purchase-update receiver, which shows it
        // opened one billing connection.
        assertEquals(1, billingConnections());
        assertFalse("billing unavailable restores nothing", restored());

        PurchaseHelper helper = new PurchaseHelper(drawer, "drawer");
        ready(helper, "{\"productId\":\"aphr_premium\",\"purchaseState\":0,\"purchaseToken\":\"a\"}",
                "{\"productId\":\"aphr_premium\",\"purchaseState\":4,\"purchaseToken\":\"b\"}");
        // Both purchases are in the client's owned list when this call runs. Afterwards the
        // restored flag must be set while premium stays off.
        helper.a(t.l);
        assertTrue(restored());
        assertFalse("an unsigned or pending purchase is not premium", pref.isPremium());

        // The count is taken after this test's own helper was built, so only a receiver added by
        // the next drawer start could change it.
        int connections = billingConnections();
        Robolectric.buildActivity(DrawerActivity.class).setup();
        assertEquals("once restored, a later start does not connect", connections, billingConnections());
    }

    @Test
    public void billingAnswersShowTheirMessageAndGrantNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class).putExtra("comingFrom", "UpgradeView");
        UpgradeActivity up = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        // The upgrade screen asks for the product's details instead of restoring.
        PurchaseHelper helper = new PurchaseHelper(up, "Upgrade");
        ready(helper);
        // Unlike the drawer helper, this call must leave the restored flag unset and show no
        // alert.
        helper.a(t.l);
        assertFalse(restored());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The two-argument call with this answer must show an alert whose message is compared word
        // for word.
        helper.a(new s(1, ""), null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("User pressed back or canceled a dialog", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button and then draining the main looper runs anything the click
        // posts, before premium and the next started activity are checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pref.isPremium());
        assertNull(shadowOf(up).getNextStartedActivity());

    }
}
