/*
 * Opens QOTDActivity for a chosen question, from the dashboard or from the answer history. It
 * checks the answering flow, the stored option order, the review colours and icons, and the streak
 * kept in AppPreferences. The question id travels through preferences and the mode through the
 * comingFrom extra, so open sets both before the activity is built. Earlier answers are written
 * with insertQuestion, using dates from day.
 */
package com.evtetor.APHR.Dashboard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;
import app.model.Answer;
import app.model.Question;

import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QOTDActivityTest {
    /**
     * ROWS, TEXTS and ICONS are ordered by option position, so index i means the same option in
     * all three.
     */
    private static final int[] ROWS = {R.id.relAns1, R.id.relAns2, R.id.relAns3, R.id.relAns4};
    private static final int[] TEXTS = {R.id.tvAns1, R.id.tvAns2, R.id.tvAns3, R.id.tvAns4};
    private static final int[] ICONS = {R.id.iv_ans1, R.id.iv_ans2, R.id.iv_ans3, R.id.iv_ans4};

    private final AppPreferences pref = new AppPreferences(RuntimeEnvironment.getApplication());
    private final ExamDatabase db = MyApplication.database;

    /** Opens the question of the day as the dashboard or the history opens it. */
    private QOTDActivity open(int questionId, String from) {
        pref.setSelectedQuestionId(questionId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QOTDActivity.class).putExtra("comingFrom", from);
        return Robolectric.buildActivity(QOTDActivity.class, intent).setup().get();
    }

    private static String[] options(QOTDActivity a) {
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) shown[i] = text(a, TEXTS[i]);
        return shown;
    }

    private static String text(QOTDActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(QOTDActivity a, int row) {
        Drawable d = ((ImageView) a.findViewById(ICONS[row])).getDrawable();
        // 0 stands for no icon. Otherwise the Robolectric shadow gives the drawable resource the
        // icon was created from.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static int colour(QOTDActivity a, int row) {
        return ((TextView) a.findViewById(TEXTS[row])).getCurrentTextColor();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Uses the default locale, so under the de qualifier it gives German month names, matching
        // what the activity is expected to store.
        return new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(c.getTime());
    }

    @Test
    public void answersTodaysQuestionFromTheDashboard() {
        // An answer yesterday and a streak of 3 mean today's submit should raise the streak to 4.
        db.insertQuestion(2, day(-1), "To record daily sales", 0, "a#b#c#d");
        pref.saveStreak(3);
        QOTDActivity a = open(1, "Dashboard");
        String[] shown = options(a), sorted = shown.clone();
        Arrays.sort(sorted);
        assertEquals("[Exit survey, Job description, Offer letter, Pay slip]", Arrays.toString(sorted));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnshowExplanation).getVisibility());
        int right = Arrays.asList(shown).indexOf("Job description");
        // The next position modulo 4 is always another row, whatever the shuffle: a right answer
        // at 3 gives a wrong one at 0.
        int wrong = (right + 1) % 4;

        // A wrong pick, then the right one: only the last carries the arrow.
        a.findViewById(ROWS[wrong]).performClick();
        assertEquals(R.drawable.icn_right_arrow, icon(a, wrong));
        a.findViewById(ROWS[right]).performClick();
        assertEquals(R.drawable.icn_right_arrow, icon(a, right));
        assertEquals(0, icon(a, wrong));
        a.findViewById(R.id.btnSubmit).performClick();

        Answer stored = db.loadQuestionRecords(1).get(0);
        assertEquals("Job description", stored.answer);
        assertEquals(1, stored.correct);
        Question order = db.loadPracticeWithAnswers(1).get(0);
        // The options are stored in the order shown, so a later review repeats that shuffle.
        assertEquals(Arrays.asList(shown), Arrays.asList(order.wrongAnswer1, order.wrongAnswer2, order.wrongAnswer3, order.wrongAnswer4));
        assertEquals("answered the day before", 4, pref.getStreak());

        // The review: right answer green, rows locked, explanation instead of submit.
        assertEquals(ContextCompat.getColor(a, R.color.greencolor), colour(a, right));
        assertEquals(R.drawable.icn_correct, icon(a, right));
        assertFalse(a.findViewById(ROWS[wrong]).isClickable());
        assertEquals(View.GONE, a.findViewById(R.id.btnSubmit).getVisibility());
        TextView toggle = a.findViewById(R.id.btnshowExplanation);
        toggle.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearExplanation).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.linearAns).getVisibility());
        assertEquals("Job description", text(a, R.id.tvCorrectAns));
        assertTrue(text(a, R.id.tvExplanation).startsWith("A job description lists"));
        assertEquals("Done", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearAns).getVisibility());
        assertEquals("Show Explanation", toggle.getText().toString());
    }

    @Test
    @Config(qualifiers = "de")
    public void submitsTodaysQuestionUnderAGermanLocale() {
        db.insertQuestion(2, day(-1), "To record daily sales", 0, "a#b#c#d");
        pref.saveStreak(3);
        QOTDActivity a = open(1, "Dashboard");
        a.findViewById(ROWS[0]).performClick();
        a.findViewById(R.id.btnSubmit).performClick();
        // The stored date follows the active locale, and the streak check still reads it as the
        // day after yesterday's answer.
        assertEquals(day(0), db.getLatestQueDate());
        assertEquals(4, pref.getStreak());
    }

    @Test
    public void optionOrderAndReviewFromTheHistory() {
        // An option that names the ones before it ("Both A and B") keeps the stored order.
        assertEquals(Arrays.asList("Paid time off", "Flexible working hours", "Both A and B", "Neither A nor B"),
                Arrays.asList(options(open(11, "Dashboard"))));
        // Other questions are shuffled: some opening shows another order than the stored one.
        String[] stored = {"Job description", "Offer letter", "Pay slip", "Exit survey"};
        boolean shuffled = false;
        // Stops at the first opening whose order differs from the stored one. Twelve tries make it
        // unlikely that a real shuffle keeps the stored order every time.
        for (int i = 0; i < 12 && !shuffled; i++) {
            shuffled = !Arrays.equals(stored, options(open(1, "Dashboard")));
        }
        assertTrue(shuffled);

        // From the history: the stored order, the wrong pick red, the right answer green, rows locked.
        db.insertQuestion(2, day(-1), "To record daily sales", 0,
                "To list supplier prices#To record daily sales#To replace every employment contract#To tell staff about company policies and rules");
        // From the history the stored order is used unchanged, so the stored pick at index 1 and
        // the right answer at index 3 can be checked by position.
        QOTDActivity a = open(2, "QOTDHistory");
        assertEquals("To list supplier prices", options(a)[0]);
        assertEquals(ContextCompat.getColor(a, R.color.redcolor), colour(a, 1));
        assertEquals(R.drawable.icn_incorrect, icon(a, 1));
        assertEquals(ContextCompat.getColor(a, R.color.greencolor), colour(a, 3));
        assertEquals(R.drawable.icn_correct, icon(a, 3));
        assertFalse(a.findViewById(ROWS[0]).isClickable());
        assertEquals(View.GONE, a.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void streakGrowsOnlyWhenTheLastAnswerWasTheDayBefore() {
        QOTDActivity a = open(1, "Dashboard");
        pref.saveStreak(7);
        a.updateStreak();
        assertEquals("no earlier answer starts at 1", 1, pref.getStreak());

        // An older answer whose date sorts after yesterday's as text: the latest day counts.
        String older = day(-400);
        // Searches back from two days ago for a day whose text sorts after both yesterday and
        // today, so taking the latest date by text order would pick it. day(-400) is kept only if
        // no such day turns up within 799 days.
        for (int k = 2; k < 800; k++) {
            if (day(-k).compareTo(day(-1)) > 0 && day(-k).compareTo(day(0)) > 0) {
                older = day(-k);
                break;
            }
        }
        db.insertQuestion(4, older, "x", 1, "a#b#c#d");
        db.insertQuestion(5, day(-3), "x", 1, "a#b#c#d");
        pref.saveStreak(7);
        a.updateStreak();
        assertEquals("a gap restarts the streak", 1, pref.getStreak());

        // Yesterday must win over the older day that sorts later as text; the 8 shows the dates
        // are compared as days.
        db.insertQuestion(6, day(-1), "x", 1, "a#b#c#d");
        pref.saveStreak(7);
        a.updateStreak();
        assertEquals("one day apart adds one", 8, pref.getStreak());

        db.insertQuestion(7, day(0), "x", 1, "a#b#c#d");
        // Today's answer is now the latest, and the streak of 8 from above drops to 1.
        a.updateStreak();
        assertEquals("a second answer on the same day restarts", 1, pref.getStreak());
    }
}
