/*
 * Saves four exams directly, opens PastExamActivity, and checks each row's date, score text,
 * percent and colour band. It then taps the first row to check the ExamScoreActivity it starts,
 * and finally the back button. Percents come from the saved total and correct counts, and rows
 * keep save order.
 */
package com.evtetor.APHR.Dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.evtetor.APHR.ExamResult.ExamScoreActivity;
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
import app.model.QuizResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PastExamActivityTest {
    private Context ctx;
    private ExamDatabase db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        db = MyApplication.database;
    }

    @Test
    public void listsTheSavedExamsWithBandsAndOpensOnesScore() {
        save("Jan 01, 2025 10:00:00 AM", "1A1@Job description^5A0@Job board advert^2A1@x^6A1@y", 4, 3, "03:10");
        // Only the first exam has answer entries. The later ones are there for their percents.
        save("Jan 02, 2025 11:00:00 AM", "", 2, 1, "00:40");
        save("Jan 03, 2025 12:00:00 PM", "", 25, 19, "10:00");
        save("Jan 04, 2025 01:00:00 PM", "", 100, 51, "40:00");
        PastExamActivity p = Robolectric.buildActivity(PastExamActivity.class).setup().get();
        ListView list = p.findViewById(R.id.listPastExam);
        assertEquals(4, list.getAdapter().getCount());
        String[][] rows = {{"Jan 01, 2025 10:00:00 AM", "3 of 4 correct", "75%"}, {"Jan 02, 2025 11:00:00 AM", "1 of 2 correct", "50%"},
                {"Jan 03, 2025 12:00:00 PM", "19 of 25 correct", "76%"}, {"Jan 04, 2025 01:00:00 PM", "51 of 100 correct", "51%"}};
        // The percents sit on the band edges: 50 is red while 51 is orange, and 75 is orange while
        // 76 is green.
        int[] bands = {R.color.orangecolor, R.color.redcolor, R.color.greencolor, R.color.orangecolor};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.tv_Date));
            assertEquals(rows[i][1], text(row, R.id.tv_Result));
            assertEquals(rows[i][2], text(row, R.id.tv_Status));
            assertEquals(ctx.getColor(bands[i]), ((TextView) row.findViewById(R.id.tv_Status)).getCurrentTextColor());
        }

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(p).getNextStartedActivity();
        assertEquals(ExamScoreActivity.class.getName(), intent.getComponent().getClassName());
        // copiedExam holds the four answer entries of the tapped exam.
        assertEquals(4, PastExamActivity.Companion.getCopiedExam().size());
        Activity score = Robolectric.buildActivity(ExamScoreActivity.class, intent).setup().get();
        View screen = score.getWindow().getDecorView();
        assertEquals("Jan 01, 2025 10:00:00 AM", text(screen, R.id.tvDate));
        assertEquals("03:10", text(screen, R.id.tvTimeTaken));
        assertEquals("3", text(screen, R.id.tvCorrect));
        assertEquals("4", text(screen, R.id.tvTotal));

        p.findViewById(R.id.imbtn_back).performClick();
        assertTrue(p.isFinishing());
    }

    /** Saves an exam as ExamActivity's submit does: all answers, total, correct, time. */
    private void save(String date, String answers, int total, int correct, String time) {
        QuizResult exam = new QuizResult();
        exam.date = date;
        exam.allCategory = answers;
        exam.total = total;
        exam.correct = correct;
        exam.timeTaken = time;
        db.saveExam(exam);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
