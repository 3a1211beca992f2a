/*
 * Checks the exam score screen against question lists placed in ExamActivity's companion list,
 * with the date and time text that launch() stores in preferences before the activity is built.
 * The first test follows a submitted exam through the category rows, the detail intent, a retake
 * that resets and reuses the answered questions, and the ways back to the past exams. The second
 * builds synthetic categories with questions() to check each percentage and the colour band it
 * falls in, both per category and overall.
 */
package com.evtetor.APHR.ExamResult;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.evtetor.APHR.Dashboard.PastExamActivity;
import com.evtetor.APHR.Practice.ExamActivity;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

import br.com.gilson.tlcpb.widget.TwoLevelCircularProgressBar;
import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;
import app.model.Question;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamScoreActivityTest {
    private Context ctx;
    private AppPreferences pref;
    private ExamDatabase db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        pref = new AppPreferences(ctx);
        db = MyApplication.database;
    }

    @Test
    public void showsTheScoreByCategoryAndRetakesTheSameQuestions() {
        // as ExamActivity leaves a submitted exam: 1 and 2 (category 1) right, 5 wrong and
        // 6 right (category 2), 3 not answered
        ExamDatabase.database.execSQL("Update Practice Set Selected_Answer = 'x', Visible = 1");
        ExamScoreActivity s = launch(db.loadQuestionsByIds("1A1@Job description^3A2@^5A0@x^2A1@To record daily sales^6A1@Internal job posting"));
        assertEquals("Jan 02, 2025 09:30:00 AM", text(s, R.id.tvDate));
        assertEquals("01:05", text(s, R.id.tvTimeTaken));
        // Question 3 has no answer and counts in neither figure: 3 correct of 4 answered gives
        // 75%, and the progress ring shows the same value.
        assertEquals("3", text(s, R.id.tvCorrect));
        assertEquals("4", text(s, R.id.tvTotal));
        assertEquals("75%", text(s, R.id.tvExamScore));
        assertEquals(75f, ((TwoLevelCircularProgressBar) s.findViewById(R.id.examprogress)).getProgressValue(), 0f);
        ViewGroup rows = s.findViewById(R.id.linearList);
        assertEquals(2, rows.getChildCount());
        // Rows follow category order: category 1 holds questions 1 and 2, and category 2 holds 5
        // and 6.
        String[][] expected = {{"HR Operations", "2 of 2 correct", "100%"}, {"Recruitment and Selection", "1 of 2 correct", "50%"}};
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.tvCategory));
            assertEquals(expected[i][1], text(row, R.id.tvResult));
            assertEquals(expected[i][2], text(row, R.id.tvStatus));
        }

        rows.getChildAt(1).performClick();
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(DetailExamScoreActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Recruitment and Selection", detail.getStringExtra("Category"));
        // The companion list now holds only the tapped category's questions, which the detail
        // screen reads.
        assertEquals(Set.of(5, 6), ids(ExamScoreActivity.Companion.getArrDetailExamScore()));

        // retake: the same four questions, reset, in an exam that starts again at 1
        s.findViewById(R.id.tv_retake).performClick();
        Intent retake = shadowOf(s).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), retake.getComponent().getClassName());
        assertEquals("ExamScore", pref.getComingFrom());
        // The retake clears the stored answer in the database as well as in memory.
        assertEquals("", db.getSelectedAnswer(5));
        ActivityController<ExamActivity> retaken = Robolectric.buildActivity(ExamActivity.class, retake).setup();
        ExamActivity exam = retaken.get();
        ArrayList<Question> again = ExamActivity.ExamActivityCompanion.getQuestionList();
        // The unanswered question 3 is left out, so only the four answered questions are retaken;
        // they are compared as a set because their order is not checked.
        assertEquals(Set.of(1, 2, 5, 6), ids(again));
        for (Question q : again) {
            assertEquals("", q.selectedAnswer);
        }
        assertEquals("1/4", text(exam, R.id.lblQueno));
        assertEquals(again.get(0).question, text(exam, R.id.tvQuestion));
        // a second resume (screen unlock) goes on with the same questions where it was
        exam.findViewById(R.id.imbtnNext).performClick();
        // Pausing and resuming must not reload the list: the second question and the same id set
        // are still shown.
        retaken.pause().resume();
        assertEquals("2/4", text(exam, R.id.lblQueno));
        assertEquals(again.get(1).question, text(exam, R.id.tvQuestion));
        assertEquals(Set.of(1, 2, 5, 6), ids(ExamActivity.ExamActivityCompanion.getQuestionList()));
        // quitting the retake leads to the past exams
        exam.onBackPressed();
        // The negative button of the quit dialog is the one that leaves; its follow-up runs on the
        // main looper, hence the idle before reading the started activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PastExamActivity.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());

        // Back from the score screen finishes it and opens the past exams.
        s.findViewById(R.id.imbtnBack).performClick();
        assertTrue(s.isFinishing());
        assertEquals(PastExamActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scoresAbove75AreGreenAbove50OrangeAndOtherwiseRed() {
        // one category row on each side of the edges, then the overall score at the edges
        ExamScoreActivity s = launch(questions(1, 3, 4), questions(2, 2, 4), questions(3, 19, 25),
                questions(4, 51, 100), questions(5, 1, 1), questions(6, 0, 1));
        // Per row: 3/4 = 75% orange, 2/4 = 50% red, 19/25 = 76% green, 51/100 = 51% orange, 1/1 =
        // 100% green, 0/1 = 0% red; so green needs more than 75%, and orange more than 50%.
        int[] bands = {R.color.orangecolor, R.color.redcolor, R.color.greencolor, R.color.orangecolor, R.color.greencolor, R.color.redcolor};
        String[] percents = {"75%", "50%", "76%", "51%", "100%", "0%"};
        ViewGroup rows = s.findViewById(R.id.linearList);
        for (int i = 0; i < 6; i++) {
            TextView status = rows.getChildAt(i).findViewById(R.id.tvStatus);
            assertEquals(percents[i], status.getText().toString());
            assertEquals(ctx.getColor(bands[i]), status.getCurrentTextColor());
        }
        // Overall the screen counts 76 right out of 135, 56.3%, which is shown as 56% in orange.
        assertOverall(s, "56%", R.color.orangecolor);
        assertOverall(launch(questions(1, 3, 4)), "75%", R.color.orangecolor);
        assertOverall(launch(questions(2, 19, 25)), "76%", R.color.greencolor);
        assertOverall(launch(questions(3, 1, 2)), "50%", R.color.redcolor);
        assertOverall(launch(questions(4, 51, 100)), "51%", R.color.orangecolor);
        // An empty list shows 0% in red.
        assertOverall(launch(new ArrayList<>()), "0%", R.color.redcolor);
    }

    @SafeVarargs
    private final ExamScoreActivity launch(ArrayList<Question>... categories) {
        ArrayList<Question> all = new ArrayList<>();
        for (ArrayList<Question> c : categories) {
            all.addAll(c);
        }
        // Everything the screen reads at start is set before buildActivity.
        ExamActivity.ExamActivityCompanion.setQuestionList(all);
        pref.setComingFrom("ExamActivity");
        // Fixed date and timer text, which the first test expects the screen to show exactly as
        // given.
        pref.setDate("Jan 02, 2025 09:30:00 AM");
        pref.setTimerText("01:05");
        return Robolectric.buildActivity(ExamScoreActivity.class, new Intent(ctx, ExamScoreActivity.class)).setup().get();
    }

    /** Answered questions of one category, the first `correct` of them right. */
    private static ArrayList<Question> questions(int category, int correct, int total) {
        ArrayList<Question> list = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            Question q = new Question();
            // category * 1000 + i keeps ids unique across categories as long as each holds fewer
            // than 1000 questions; questions(2, 2, 4) gives ids 2000 to 2003, with the first two
            // right.
            q.questionId = category * 1000 + i;
            q.question = "Question " + q.questionId;
            q.categoryId = category;
            // userAnswer 1 counts as right and 0 as wrong in the score screen's tallies.
            q.userAnswer = i < correct ? 1 : 0;
            list.add(q);
        }
        return list;
    }

    private void assertOverall(ExamScoreActivity s, String percent, int band) {
        assertEquals(percent, text(s, R.id.tvExamScore));
        assertEquals(ctx.getColor(band), ((TextView) s.findViewById(R.id.tvExamScore)).getCurrentTextColor());
    }

    private static Set<Integer> ids(ArrayList<Question> list) {
        // A set ignores order and repeats, so only which questions are present is compared.
        Set<Integer> ids = new HashSet<>();
        for (Question q : list) {
            ids.add(q.questionId);
        }
        return ids;
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
