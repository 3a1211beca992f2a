/*
 * Starts the main drawer screen with preferences set as on a later launch the same day, then walks
 * it by taps, back keys and menu rows, checking which fragment fills the main content area. Tests
 * that need other preferences change them before calling start(), since each start builds a new
 * activity that reads them. Every tap and back key is followed by idle(), which advances the main
 * looper and draws the window so the drawer slide and banner animations finish before the next
 * check. tapMenu opens the drawer when it is closed, finds the row by its title, and asserts the
 * drawer closed again, so a menu tap that leaves it open fails at once.
 */
package com.evtetor.APHR;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.alarm.SettingsFragment;
import app.billing.UpgradeFragment;
import app.dashboard.DashboardFragment;
import app.dashboard.QotdHistoryFragment;
import app.exam.build.BuildExamFragment;
import app.exam.db.AppPreferences;
import app.examhistory.ExamHistoryFragment;

import com.evtetor.APHR.Upgrade.UpgradeActivity;
import com.goldeneggs.APHR.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the main drawer screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {
    /**
     * Preferences over the application, used to set flags before start() and to read back the
     * stored filter.
     */
    private AppPreferences p;
    private DrawerActivity act;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        p = new AppPreferences(RuntimeEnvironment.getApplication());
        // as the launcher leaves them on a later run the same day
        p.sharedPreferences.edit().putInt(p.firstRunKey, 2).apply();
        p.setIsNewDay(0);
    }

    /**
     * Builds and resumes a fresh activity on each call, replacing act and drawer, so a second
     * start() in one test reads preferences changed after the first.
     */
    private void start() {
        act = Robolectric.buildActivity(DrawerActivity.class, new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class)).setup().get();
        drawer = act.findViewById(R.id.drawer);
    }

    /** Lets animations and the drawer slide run their frames. */
    private void idle() {
        // Drawing into an off-screen bitmap after each 25 ms step gives animations a frame to
        // advance on; 40 steps cover one second of main-looper time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            act.getWindow().getDecorView().draw(canvas);
        }
    }

    /** A finger tap: a disabled view ignores it. */
    private void tap(View v) {
        // performClick would run the listener even on a disabled view, so this check makes the
        // helper behave as a touch does.
        if (v.isEnabled()) {
            v.performClick();
        }
        idle();
    }

    private void tap(int id) {
        tap(act.findViewById(id));
    }

    /** Opens the drawer by its button and taps the menu row that shows this title. */
    private void tapMenu(String title) {
        // Opens the drawer only when it is closed, because a second tap on the button would close
        // it again.
        if (!open()) {
            tap(R.id.imbtn_toggle);
        }
        assertTrue(open());
        ArrayList<View> rows = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the title, ignoring case, and
        // the first match is used; an empty result throws on the next line.
        act.findViewById(R.id.nav_view).findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
        View row = rows.get(0);
        // The matched text view is not itself clickable, so this climbs to the first clickable
        // ancestor, which is the menu row.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        tap(row);
        assertFalse(open());
    }

    private void back() {
        // Sends both down and up because back is handled as a full key press; the drawer and the
        // fragment back stack then react to it.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private Class<?> shown() {
        // Reads the fragment currently in the main content container; an empty container would
        // throw here rather than return.
        return act.getSupportFragmentManager().findFragmentById(R.id.mainContent).getClass();
    }

    private boolean open() {
        return drawer.isDrawerOpen(Gravity.START);
    }

    @Test
    public void drawerButtonBannerMenuAndBack() {
        start();
        // non-premium Home: the banner has slid down and holds the drawer button
        View banner = act.findViewById(R.id.relupgrade);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // With the banner up on Home, the drawer button does not open the drawer; once the banner
        // is closed below, the same button toggles it.
        tap(R.id.imbtn_toggle);
        assertFalse(open());
        tap(R.id.tvUpgrade);
        Intent up = shadowOf(act).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("UpgradeView", up.getStringExtra("comingFrom"));
        tap(R.id.icn_close);
        assertEquals(View.GONE, banner.getVisibility());

        tap(R.id.imbtn_toggle);
        assertTrue(open());
        tap(R.id.imbtn_toggle);
        assertFalse(open());
        tapMenu("QOTD History");
        // The filter view works only on the QOTD history screen; on Exam History it is hidden.
        assertEquals(QotdHistoryFragment.class, shown());
        tap(R.id.tv_filter);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tapMenu("Exam History");
        assertEquals(ExamHistoryFragment.class, shown());
        assertEquals(View.GONE, act.findViewById(R.id.tv_filter).getVisibility());
        // Back closes the open drawer; on a closed drawer it goes back screen by screen, then leaves
        tap(R.id.imbtn_toggle);
        assertTrue(open());
        // The first back only closes the drawer and leaves Exam History shown.
        back();
        assertFalse(open());
        assertEquals(ExamHistoryFragment.class, shown());
        // Each later back pops one screen, in the reverse of the order in which they were opened.
        back();
        assertEquals(QotdHistoryFragment.class, shown());
        back();
        assertEquals(DashboardFragment.class, shown());
        assertFalse(act.isFinishing());
        back();
        // Back on the dashboard, the first screen, finishes the activity.
        assertTrue(act.isFinishing());
    }

    @Test
    public void aRecreatedDrawerKeepsOneDashboard() {
        // recreate() destroys the activity and rebuilds it from its saved state, which brings the
        // dashboard fragment back; exactly one fragment means the new creation did not add another
        // dashboard on top.
        ActivityController<DrawerActivity> c = Robolectric.buildActivity(DrawerActivity.class).setup();
        c.recreate();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
        assertTrue(c.get().getSupportFragmentManager().getFragments().get(0) instanceof DashboardFragment);
    }

    @Test
    public void menuItemsFollowThePremiumFlag() {
        start();
        // The banner is closed first so that the drawer button opens the drawer for tapMenu.
        tap(R.id.icn_close);
        tapMenu("Start Exam");
        // Without the premium flag, Start Exam shows the upgrade screen, and the header title
        // changes with it.
        assertEquals(UpgradeFragment.class, shown());
        assertEquals(act.getString(R.string.upgrade_title), ((TextView) act.findViewById(R.id.tv_setting)).getText().toString());
        tapMenu("Settings");
        assertEquals(SettingsFragment.class, shown());
        assertEquals(act.getString(R.string.setting_title), ((TextView) act.findViewById(R.id.tv_setting)).getText().toString());
        tapMenu("Home");
        assertEquals(DashboardFragment.class, shown());
        assertEquals(View.VISIBLE, act.findViewById(R.id.relupgrade).getVisibility());

        // apply() updates the in-memory preferences at once, so the next start() sees the premium
        // flag.
        p.sharedPreferences.edit().putBoolean(p.premiumKey, true).apply();
        start();
        // With premium, the banner stays hidden on Home, and Start Exam opens the exam builder
        // with the logo shown.
        assertEquals(View.GONE, act.findViewById(R.id.relupgrade).getVisibility());
        tapMenu("Start Exam");
        assertEquals(BuildExamFragment.class, shown());
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_logo).getVisibility());
        tapMenu("Home");
        assertEquals(View.GONE, act.findViewById(R.id.relupgrade).getVisibility());
    }

    @Test
    public void rateAppAndSupportMail() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With checkActivities on, Robolectric throws when no activity handles a started intent,
        // as on a device without such an app; the screen shows a toast instead of starting
        // anything.
        shadowOf((Application) ctx).checkActivities(true);
        start();
        tap(R.id.icn_close);
        tapMenu("Rate App");
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        tapMenu("Support");
        assertEquals("Couldn't launch the mail app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.goldeneggs.APHR"));
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Registering a handler for each intent lets both starts resolve; these intents must match
        // the screen's own action and data for the lookup to find them.
        for (Intent handled : new Intent[] {market, mail}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "other.app";
            info.activityInfo.name = "other.app.Handler";
            shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(handled, info);
        }
        tapMenu("Rate App");
        // Only the data is compared, so any extra flags the screen adds to the intent do not
        // matter.
        assertEquals(market.getData(), shadowOf(act).getNextStartedActivity().getData());
        tapMenu("Support");
        Intent sent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        // The support mail's body carries the device's SDK level and the app version, and its
        // subject ends with the practice-test name.
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Device version: " + Build.VERSION.SDK_INT));
        assertTrue(text, text.contains("App Version: 1.0"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Practice Test"));
    }

    /** Opens the filter dialog, checks its four choices, taps one; returns the stored order. */
    private String pickFilter(String kept, String b1, String b2, String b3, int tapped) {
        // tapped is an index into ids: 0 taps btn1 and 3 taps btn4, the kept order.
        tap(R.id.tv_filter);
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4};
        // btn4 always holds the kept order, so it comes last in the expected texts.
        String[] texts = {b1, b2, b3, kept};
        for (int i = 0; i < 4; i++) {
            assertEquals(texts[i], ((Button) d.findViewById(ids[i])).getText().toString());
        }
        tap(d.findViewById(ids[tapped]));
        assertFalse(d.isShowing());
        // Choosing any order keeps the QOTD history screen shown rather than leaving it.
        assertEquals(QotdHistoryFragment.class, shown());
        return p.getFilter();
    }

    @Test
    public void filterDialogOffersTheOtherThreeOrders() {
        // Stored before start() so the history screen opens with this as its kept order.
        p.setSortOrder("Keep Date Descending");
        start();
        // the banner left open, the drawer swiped open: QOTD history's filter and drawer button work
        drawer.openDrawer(Gravity.START);
        idle();
        tapMenu("QOTD History");
        assertTrue(act.findViewById(R.id.imbtn_toggle).isEnabled());
        // Trace: from Keep Date Descending, index 0 is Date Ascending; index 3 keeps it; index 1
        // is Correct Answer; from Keep Correct Answer, index 2 is Incorrect Answer; from Keep
        // Incorrect Answer, index 1 is Date Descending, back where it started.
        assertEquals("Keep Date Ascending", pickFilter("Keep Date Descending", "Date Ascending", "Correct Answer", "Incorrect Answer", 0));
        // the kept order stays as it is
        assertEquals("Keep Date Ascending", pickFilter("Keep Date Ascending", "Date Descending", "Correct Answer", "Incorrect Answer", 3));
        assertEquals("Keep Correct Answer", pickFilter("Keep Date Ascending", "Date Descending", "Correct Answer", "Incorrect Answer", 1));
        assertEquals("Keep Incorrect Answer", pickFilter("Keep Correct Answer", "Date Ascending", "Date Descending", "Incorrect Answer", 2));
        assertEquals("Keep Date Descending", pickFilter("Keep Incorrect Answer", "Date Ascending", "Date Descending", "Correct Answer", 1));
    }
}
