/*
 * Follows one submitted exam from the score screen into the per-category detail list, and on into
 * the exam screen's review mode. The questions go in through ExamActivity's companion list and the
 * coming-from preference, as the exam leaves them. The score screen's first category row then
 * builds the intent that the detail activity is launched with. The detail screen's four tabs
 * filter one list, whose adapter rows are checked against its static scores list, and tapping a
 * row sets the coming-from preference and starts the exam screen on that question.
 */
package com.evtetor.APHR.ExamResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.evtetor.APHR.Practice.ExamActivity;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailExamScoreActivityTest {
    private Context ctx;
    private AppPreferences pref;
    private ExamDatabase db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        pref = new AppPreferences(ctx);
        // The application's database, shared with the screens under test, so the flags and loaded
        // questions set here are what those screens read.
        db = MyApplication.database;
    }

    @Test
    public void tabsFilterTheQuestionsAndATapOpensItInReview() {
        // an exam over category 1: 1 and 3 right, 2 (flagged) and 4 wrong, as the score screen gets it
        db.updateFlag(1, 2);
        ExamActivity.ExamActivityCompanion.setQuestionList(db.loadQuestionsByIds(
                "1A1@Job description^2A0@To record daily sales^3A1@To help meet legal duties and support sound decisions^4A0@Gross margin"));
        // Set as the exam screen leaves it when an exam is submitted to the score screen.
        pref.setComingFrom("ExamActivity");
        ExamScoreActivity score = Robolectric.buildActivity(ExamScoreActivity.class, new Intent(ctx, ExamScoreActivity.class)).setup().get();
        ((ViewGroup) score.findViewById(R.id.linearList)).getChildAt(0).performClick();
        Intent intent = shadowOf(score).getNextStartedActivity();
        DetailExamScoreActivity d = Robolectric.buildActivity(DetailExamScoreActivity.class, intent).setup().get();
        assertEquals("HR Operations", ((TextView) d.findViewById(R.id.tvCategory)).getText().toString());
        ListView list = d.findViewById(R.id.listDetail);
        // The All tab shows four rows in stored order; each later tab narrows the same list, and
        // All restores it.
        assertRows(list, "1 Correct", "2 Incorrect", "3 Correct", "4 Incorrect");
        d.findViewById(R.id.linearCorrect).performClick();
        assertRows(list, "1 Correct", "3 Correct");
        d.findViewById(R.id.linearFlagged).performClick();
        assertRows(list, "2 Incorrect");
        d.findViewById(R.id.linearAll).performClick();
        assertRows(list, "1 Correct", "2 Incorrect", "3 Correct", "4 Incorrect");
        d.findViewById(R.id.linearIncorrect).performClick();
        assertRows(list, "2 Incorrect", "4 Incorrect");

        // the tapped question in review: answers locked, the stored answer drawn, no timer, "Done"
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("DetailExamScore", pref.getComingFrom());
        Intent review = shadowOf(d).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), review.getComponent().getClassName());
        ExamActivity e = Robolectric.buildActivity(ExamActivity.class, review).setup().get();
        // 2/2 counts within the two incorrect questions shown, not within the whole exam.
        assertEquals("2/2", text(e, R.id.lblQueno));
        assertEquals("Which HR measure shows how many staff leave the organisation in a given period?", text(e, R.id.tvQuestion));
        assertEquals(View.INVISIBLE, e.findViewById(R.id.reltimer).getVisibility());
        assertEquals(ctx.getString(R.string.done), text(e, R.id.btnSubmit));
        int[] rows = {R.id.relAns1, R.id.relAns2, R.id.relAns3, R.id.relAns4};
        int[] answers = {R.id.tv_ans1, R.id.tv_ans2, R.id.tv_ans3, R.id.tv_ans4};
        int[] icons = {R.id.iv_ans1, R.id.iv_ans2, R.id.iv_ans3, R.id.iv_ans4};
        for (int i = 0; i < 4; i++) {
            assertFalse(e.findViewById(rows[i]).isClickable());
            ImageView icon = e.findViewById(icons[i]);
            boolean stored = text(e, answers[i]).equals("Gross margin");
            assertEquals(ctx.getColor(stored ? R.color.redcolor : R.color.title_font), ((TextView) e.findViewById(answers[i])).getCurrentTextColor());
            // Only the stored answer is red with the incorrect icon; the other answers keep the
            // title colour and have no drawable, read here as 0.
            assertEquals(stored ? R.drawable.icn_incorrect : 0, icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        e.onBackPressed();
        // In review, back finishes the exam screen straight away.
        assertTrue(e.isFinishing());
    }

    /** Each row as "questionId status", read from the rows the list shows. */
    private static void assertRows(ListView list, String... expected) {
        // The adapter's count must match exactly, so extra or missing rows fail before any row is
        // read.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // getView with no convertView builds a new row, so each check reads that position's
            // own data.
            View row = list.getAdapter().getView(i, null, list);
            String question = ((TextView) row.findViewById(R.id.tvQuestion)).getText().toString();
            String status = ((TextView) row.findViewById(R.id.tvStatus)).getText().toString();
            // The question id is taken from the expected text, not the row, and is checked against
            // the static scores list at the same position, which must stay in step with the
            // adapter.
            String id = expected[i].split(" ")[0];
            assertEquals(expected[i], id + " " + status);
            assertEquals(DetailExamScoreActivity.scores.get(i).question, question);
            assertEquals(Integer.parseInt(id), DetailExamScoreActivity.scores.get(i).questionId);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
