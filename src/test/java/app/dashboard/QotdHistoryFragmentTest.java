/*
 * Robolectric tests of the question-of-the-day history screen opened from the drawer menu. Setup
 * inserts four answered questions dated across two years, three of them correct, and stores a
 * streak of 3. Each test stores a sort order, opens the screen and reads its totals and its rows
 * as date-and-status strings. Clicking a row is checked to open the question screen for that
 * question.
 */
package app.dashboard;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;

import com.evtetor.APHR.Dashboard.QOTDActivity;
import com.evtetor.APHR.DrawerActivity;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 15 from the drawer: the question-of-the-day history fragment. */
@RunWith(RobolectricTestRunner.class)
public class QotdHistoryFragmentTest {
    private final AppPreferences pref = new AppPreferences(RuntimeEnvironment.getApplication());
    private DrawerActivity drawer;

    @Before
    public void answeredQuestions() {
        ExamDatabase db = MyApplication.database;
        // As text these dates would sort in another order than as days.
        db.insertQuestion(9, "November 30, 2025", "x", 1, "a#b#c#d");
        db.insertQuestion(3, "February 10, 2026", "x", 0, "a#b#c#d");
        db.insertQuestion(14, "January 02, 2026", "x", 1, "a#b#c#d");
        db.insertQuestion(20, "October 15, 2025", "x", 1, "a#b#c#d");
        // The streak is stored directly, so the streak tile shows 3 whatever the dates above are.
        pref.saveStreak(3);
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
    }

    /** Opens QOTD history from the drawer menu with this stored order; returns the fragment's view. */
    private View open(String order) {
        // The order is stored before the menu action, so the newly shown fragment reads it. Each
        // call replaces the fragment in mainContent and returns the new fragment's view.
        pref.setSortOrder(order);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.qotd_history, 0);
        // Draining the main looper lets the fragment transaction commit before the fragment is
        // looked up.
        ShadowLooper.idleMainLooper();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.mainContent).getView();
    }

    private static List<String> rows(View screen) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = screen.findViewById(R.id.linearlistQotdHistory);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row becomes its date and status joined by one space, in the list's child order.
            rows.add(text(list.getChildAt(i), R.id.tvDate) + " " + text(list.getChildAt(i), R.id.tvStatus));
        }
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCountsAndStoredOrderAndOpensARowInReview() {
        View screen = open("Keep Date Ascending");
        assertEquals(View.GONE, screen.findViewById(R.id.relheader).getVisibility());
        // 3 correct of 4 attempted gives 75 percent, which is shown in the orange color.
        assertEquals("3", text(screen, R.id.tvCorrect));
        assertEquals("4", text(screen, R.id.tvAttempt));
        assertEquals("3", text(screen, R.id.tvCurrentStreak));
        TextView percent = screen.findViewById(R.id.tvPercentcorrect);
        assertEquals("75%", percent.getText().toString());
        assertEquals(ContextCompat.getColor(drawer, R.color.orangecolor), percent.getCurrentTextColor());
        // Ascending order is by calendar day, so October and November 2025 come before January and
        // February 2026.
        assertEquals("[October 15, 2025 Correct, November 30, 2025 Correct, January 02, 2026 Correct, February 10, 2026 Incorrect]",
                rows(screen).toString());

        ((ViewGroup) screen.findViewById(R.id.linearlistQotdHistory)).getChildAt(2).performClick();
        // Row 2 in ascending order is January 02, 2026, question 14. Clicking it stores 14 under
        // the day-number key and opens the question screen tagged QOTDHistory.
        Intent review = shadowOf(drawer).getNextStartedActivity();
        assertEquals(QOTDActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("QOTDHistory", review.getStringExtra("comingFrom"));
        assertEquals(14, pref.sharedPreferences.getInt(pref.dayNumberKey, 0));
    }

    @Test
    public void rowsFollowEachOfTheOtherStoredOrders() {
        // Descending order is the ascending list reversed.
        assertEquals("[February 10, 2026 Incorrect, January 02, 2026 Correct, November 30, 2025 Correct, October 15, 2025 Correct]",
                rows(open("Keep Date Descending")).toString());
        // Answer orders keep the loaded order within each group.
        assertEquals("[November 30, 2025 Correct, January 02, 2026 Correct, October 15, 2025 Correct, February 10, 2026 Incorrect]",
                rows(open("Keep Correct Answer")).toString());
        // In both answer orders the correct rows keep the insertion order of questions 9, 14 and
        // 20, and question 3 is the only incorrect row. Only the place of that group changes.
        assertEquals("[February 10, 2026 Incorrect, November 30, 2025 Correct, January 02, 2026 Correct, October 15, 2025 Correct]",
                rows(open("Keep Incorrect Answer")).toString());
    }
}
