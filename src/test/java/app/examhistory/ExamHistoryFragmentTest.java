/*
 * Runs the drawer's exam-history list and the subject and subject-date screens it opens, after
 * seeding Practice attempts with updateAttempt and saved exams with saveExam, since these screens
 * only read. The list is reached by selecting the drawer's menu item, and rows are read through
 * the adapter's getView. A tap is followed by taking the next started intent from the application
 * shadow and building the target activity from it. SubjectDateProgressActivity.examScores is a
 * static list, so it is checked right after each tap that refills it.
 */
package app.examhistory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;
import app.model.QuizResult;

import com.evtetor.APHR.DrawerActivity;
import com.evtetor.APHR.ExamHistory.SubjectDateProgressActivity;
import com.evtetor.APHR.ExamHistory.SubjectProgressDetailActivity;
import com.evtetor.APHR.ExamResult.DetailExamScoreActivity;
import com.evtetor.APHR.ExamResult.ExamScoreActivity;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the drawer's exam history, the subject detail and the subject-date screens. */
@RunWith(RobolectricTestRunner.class)
public class ExamHistoryFragmentTest {
    private static final String DATE = "Dec 01, 2026 10:00:00 AM";
    private final ExamDatabase db = MyApplication.database;

    /** Saves an exam as ExamActivity's submit does: per category "id A answer @ pick" entries. */
    private void saveExam(String date, String cat1, String cat2, int total, int correct, int cat1Correct, int cat2Correct) {
        QuizResult r = new QuizResult();
        r.date = date;
        r.timeTaken = "02:10";
        r.category1 = cat1;
        r.category2 = cat2;
        // Joins with '^' only when both categories are present, so allCategory never gets an empty
        // entry.
        r.allCategory = cat1.isEmpty() ? cat2 : cat2.isEmpty() ? cat1 : cat1 + "^" + cat2;
        r.total = total;
        r.correct = correct;
        r.category1Correct = cat1Correct;
        r.category2Correct = cat2Correct;
        db.saveExam(r);
    }

    private ListView openHistory() {
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.exam_history, 0);
        // Running the main looper lets the fragment change started by the menu finish before the
        // list is looked up.
        ShadowLooper.idleMainLooper();
        return drawer.findViewById(R.id.list_examhistory);
    }

    /** The texts of a row as the list's adapter draws it. */
    private static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return text(v, R.id.tv_Category) + " | " + text(v, R.id.tv_Result) + " | " + text(v, R.id.tv_Status);
    }

    private static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // Hidden views count as empty, so a row shows an empty part where a view is not shown.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static Intent tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The application shadow records starts from any activity, so taps on the drawer and on
        // later screens are both caught.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void historyOpensSubjectThenExamThenItsQuestionsAndTheFullExam() {
        // Answers as exams leave them: category 1 two right; category 2 one right, one wrong.
        db.updateAttempt(1, 1, 1);
        db.updateAttempt(1, 1, 2);
        db.updateAttempt(1, 1, 5);
        db.updateAttempt(1, 0, 6);
        saveExam(DATE, "1A1@Job description^2A0@To record daily sales", "5A1@x", 3, 2, 1, 1);
        // An exam without category 1 is not one of its exams.
        saveExam("Dec 02, 2026 09:00:00 AM", "", "6A0@y", 1, 0, 0, 0);

        ListView list = openHistory();
        // One row per category. By default the category with nothing attempted comes first and
        // category 1 comes last.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Compensation and Benefits | 0 of 0  Correct | 4 remaining | 0%", row(list, 0));
        assertEquals("HR Operations | 2 of 2  Correct | 2 remaining | 100%", row(list, 5));
        View root = list.getRootView();
        // The best-subject button sorts by percent downward, 100% before 50%. The worst-subject
        // button turns the order around, putting category 1 last again.
        root.findViewById(R.id.linearBestSub).performClick();
        assertEquals("HR Operations | 2 of 2  Correct | 2 remaining | 100%", row(list, 0));
        assertEquals("Recruitment and Selection | 1 of 2  Correct | 2 remaining | 50%", row(list, 1));
        root.findViewById(R.id.linearWorstSub).performClick();
        assertEquals("HR Operations | 2 of 2  Correct | 2 remaining | 100%", row(list, 5));

        // The subject: name, exams taken, average over all its questions, its exams.
        Intent subject = tapRow(list, 5);
        assertEquals("Category1", subject.getStringExtra("Category"));
        SubjectProgressDetailActivity detail = start(SubjectProgressDetailActivity.class, subject);
        assertEquals("HR Operations", text(detail, R.id.tvSubjectCategory));
        // Only the first exam has category 1 entries, so one exam is counted.
        assertEquals("1", text(detail, R.id.tvExamTaken));
        // The average uses all four category 1 questions: 2 correct over 2 attempted plus 2
        // remaining is 50%, unlike the list's 100% over attempted questions alone.
        assertEquals("50%", text(detail, R.id.tvAvgScore));
        ListView exams = detail.findViewById(R.id.listSubprogressDetail);
        assertEquals(1, exams.getAdapter().getCount());
        // The first part is empty, leaving this exam's category 1 score: 1 of its 2 entries
        // correct.
        assertEquals(" | 1 of 2 correct | 50%", row(exams, 0));
        // without the counts (nothing attempted, nothing remaining) it shows 0%
        Intent noCounts = new Intent(subject);
        noCounts.removeExtra("attemptQue");
        noCounts.removeExtra("remainingQue");
        assertEquals("0%", text(start(SubjectProgressDetailActivity.class, noCounts), R.id.tvAvgScore));

        // The exam: that category's score; its row opens those questions, the link the whole exam.
        Intent date = tapRow(exams, 0);
        SubjectDateProgressActivity day = start(SubjectDateProgressActivity.class, date);
        assertEquals(DATE, text(day, R.id.tvDate));
        assertEquals("1", text(day, R.id.tvSubDateCorrect));
        assertEquals("2", text(day, R.id.tvSubDateTotal));
        assertEquals("50%", text(day, R.id.tvSubjectScore));
        ListView score = day.findViewById(R.id.listSubdateProgress);
        assertEquals("HR Operations | 1 of 2 correct | 50%", row(score, 0));
        Intent questions = tapRow(score, 0);
        assertEquals(DetailExamScoreActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("SubjectDateProgress", questions.getStringExtra("comingFrom"));
        // Tapping the category row fills examScores with that category's two entries.
        assertEquals(2, SubjectDateProgressActivity.examScores.size());

        day.findViewById(R.id.relReviewFullExam).performClick();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // After the full-exam link, examScores holds the whole exam, whose third entry is question
        // 5 from category 2.
        assertEquals(5, SubjectDateProgressActivity.examScores.get(2).questionId);
        ExamScoreActivity scoreScreen = start(ExamScoreActivity.class, full);
        assertEquals("2", text(scoreScreen, R.id.tvCorrect));
        assertEquals("3", text(scoreScreen, R.id.tvTotal));
        // The score screen saves the exam's date in AppPreferences.
        assertEquals(DATE, new AppPreferences(scoreScreen).getDate());
    }
}
