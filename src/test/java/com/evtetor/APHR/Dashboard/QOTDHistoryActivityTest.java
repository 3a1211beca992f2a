/*
 * Drives the question-of-the-day history screen with four answered days stored in the app
 * database, then reads back its rows, totals and filter dialog. The set-up stores the days and a
 * kept date-descending order before the activity is built, because the screen reads both as it
 * starts. The helpers turn the list into "date status" strings, open the filter dialog through its
 * filter view, and tap a button in the newest dialog. Each tap changes the stored sort order and
 * redraws the list, so every check reads both the preferences and the rows after it.
 */
package com.evtetor.APHR.Dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;

import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 15 from the dashboard: the question-of-the-day history and its four orders. */
@RunWith(RobolectricTestRunner.class)
public class QOTDHistoryActivityTest {
    /**
     * Shares the application's preferences with the screen, so the tests can set the starting
     * order and read back what each choice stored.
     */
    private final AppPreferences pref = new AppPreferences(RuntimeEnvironment.getApplication());
    private QOTDHistoryActivity screen;

    @Before
    public void answeredQuestions() {
        ExamDatabase db = MyApplication.database;
        // Four answered days across a year's end: as text they would sort in another order.
        db.insertQuestion(9, "November 30, 2025", "x", 0, "a#b#c#d");
        db.insertQuestion(3, "February 10, 2026", "x", 1, "a#b#c#d");
        db.insertQuestion(14, "January 02, 2026", "x", 0, "a#b#c#d");
        db.insertQuestion(20, "October 15, 2025", "x", 1, "a#b#c#d");
        // Must be stored before the activity is built below, since the screen shows its first list
        // in this order.
        pref.setSortOrder("Keep Date Descending");
        // Checked later, unchanged, as the current streak shown in the first test.
        pref.saveStreak(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QOTDHistoryActivity.class);
        intent.putExtra("comingFrom", "Dashboard");
        // setup() runs the activity through create, start and resume, so the list is drawn before
        // any test reads it.
        screen = Robolectric.buildActivity(QOTDHistoryActivity.class, intent).setup().get();
    }

    /** Each row as "date status". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ViewGroup list = screen.findViewById(R.id.linearlistQotdHistory);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Joins the two texts with one space; rows() keeps the screen's order, so comparing
            // the joined list checks both content and order.
            rows.add(text(row, R.id.tvDate) + " " + text(row, R.id.tvStatus));
        }
        return rows;
    }

    /** Each row's status only: the two answer orders keep each group in the order shown before. */
    private String statuses() {
        // Strips each leading date and its trailing space from the list's text, so a row "Month
        // DD, YYYY Correct" is left as "Correct"; the pattern needs a two-digit day, as every
        // stored date has.
        return rows().toString().replaceAll("[A-Z][a-z]+ \\d\\d, \\d{4} ", "");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the filter dialog and returns its buttons' texts, btn1 to btn4. */
    private List<String> openFilter() {
        screen.findViewById(R.id.tv_filter).performClick();
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            // Reads the newest dialog, so each call sees the dialog its own click just opened and
            // not an earlier one.
            texts.add(((Button) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString());
        }
        return texts;
    }

    private void choose(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Every button closes the dialog, including btn4, which keeps the order in use.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsCountsAndRowsInTheStoredOrderAndOpensARow() {
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tvCorrect));
        assertEquals("4", text(screen.getWindow().getDecorView(), R.id.tvAttempt));
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tvCurrentStreak));
        TextView percent = screen.findViewById(R.id.tvPercentcorrect);
        // Two of four days correct gives 50%, which the screen draws in red.
        assertEquals("50%", percent.getText().toString());
        assertEquals(ContextCompat.getColor(screen, R.color.redcolor), percent.getCurrentTextColor());
        // Newest first by real date, so the later year's two days lead even though the earlier
        // year's months come later in the calendar.
        assertEquals("[February 10, 2026 Correct, January 02, 2026 Incorrect, November 30, 2025 Incorrect, October 15, 2025 Correct]", rows().toString());

        // btn1 to btn3 offer the three orders not in use, in the fixed sequence Date Ascending,
        // Date Descending, Correct Answer, Incorrect Answer; btn4 offers keeping the current one.
        assertEquals("[Date Ascending, Correct Answer, Incorrect Answer, Keep Date Descending]", openFilter().toString());
        choose(R.id.btn1);
        // A chosen order is stored with the Keep prefix, which is also how btn4 labels it the next
        // time the dialog opens.
        assertEquals("Keep Date Ascending", pref.getSortOrder());
        assertEquals("[October 15, 2025 Correct, November 30, 2025 Incorrect, January 02, 2026 Incorrect, February 10, 2026 Correct]", rows().toString());
        // Keeping the order again changes nothing and adds no second copy of the rows.
        openFilter();
        choose(R.id.btn4);
        assertEquals("[October 15, 2025 Correct, November 30, 2025 Incorrect, January 02, 2026 Incorrect, February 10, 2026 Correct]", rows().toString());

        ((ViewGroup) screen.findViewById(R.id.linearlistQotdHistory)).getChildAt(3).performClick();
        // Row 3 in ascending order is the newest day, inserted with day number 3; the tap stores
        // that number and tells the review screen it comes from the history.
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(QOTDActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("QOTDHistory", review.getStringExtra("comingFrom"));
        assertEquals(3, pref.sharedPreferences.getInt(pref.dayNumberKey, 0));
    }

    @Test
    public void filterDialogOffersTheOtherThreeOrdersOfEach() {
        openFilter();
        // btn2 is Correct Answer here, because Date Descending is the order in use and so is left
        // out of btn1 to btn3.
        choose(R.id.btn2);
        assertEquals("Keep Correct Answer", pref.getSortOrder());
        // Correct days come first; statuses() drops the dates so that only the grouping is
        // compared.
        assertEquals("[Correct, Correct, Incorrect, Incorrect]", statuses());

        assertEquals("[Date Ascending, Date Descending, Incorrect Answer, Keep Correct Answer]", openFilter().toString());
        choose(R.id.btn3);
        assertEquals("Keep Incorrect Answer", pref.getSortOrder());
        assertEquals("[Incorrect, Incorrect, Correct, Correct]", statuses());

        assertEquals("[Date Ascending, Date Descending, Correct Answer, Keep Incorrect Answer]", openFilter().toString());
        // From Keep Incorrect Answer, btn1 is Date Ascending; from Keep Date Ascending, btn1 is
        // Date Descending, so these two taps bring back the starting order.
        choose(R.id.btn1);
        assertEquals("[Date Descending, Correct Answer, Incorrect Answer, Keep Date Ascending]", openFilter().toString());
        choose(R.id.btn1);
        assertEquals("Keep Date Descending", pref.getSortOrder());
        assertEquals("[February 10, 2026 Correct, January 02, 2026 Incorrect, November 30, 2025 Incorrect, October 15, 2025 Correct]", rows().toString());
    }
}
