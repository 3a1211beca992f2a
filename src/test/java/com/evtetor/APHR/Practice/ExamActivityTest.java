/*
 * Runs the practice exam screen end to end: it sets the preferences and database rows the way the
 * exam builder does, launches ExamActivity, then clicks answer rows, navigation buttons and dialog
 * buttons, and checks both the views and what ExamDatabase stored. start must run first, because
 * shown and row read the question list that ExamActivity publishes through its companion and then
 * reload each question from the database. The tests share MyApplication.database, so start clears
 * selected answers, hidden questions and user answers before each launch. timerThreads and row are
 * public static so that ViewAllActivityTest can reuse them.
 */
package com.evtetor.APHR.Practice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.*;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;
import app.model.Question;
import app.model.QuizResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {
    /**
     * Parallel arrays indexed 0 to 3: ROW[i] is the clickable answer container, ANS[i] its text
     * and ICON[i] its mark image.
     */
    public static final int[] ROW = {R.id.relAns1, R.id.relAns2, R.id.relAns3, R.id.relAns4};
    private static final int[] ANS = {R.id.tv_ans1, R.id.tv_ans2, R.id.tv_ans3, R.id.tv_ans4};
    private static final int[] ICON = {R.id.iv_ans1, R.id.iv_ans2, R.id.iv_ans3, R.id.iv_ans4};
    private Context ctx;
    private AppPreferences pref;
    private ExamDatabase db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        pref = new AppPreferences(ctx);
        // The database handle comes from the application object, so the tests see the same store
        // the app opened.
        db = MyApplication.database;
    }

    @Test
    public void takesAnExamAsYouGoAndSubmitsIt() throws Exception {
        // AsGo mode, source 0, three questions drawn from categories 1 and 2.
        ExamActivity a = start("AsGo", 0, 3, "1,2").get();
        List<Question> list = ExamActivity.ExamActivityCompanion.getQuestionList();
        assertEquals(3, list.size());
        for (Question q : list) {
            assertTrue(q.categoryId == 1 || q.categoryId == 2);
        }
        assertEquals("1/3", text(a, R.id.lblQueno));
        // Previous on the first question stays there
        a.findViewById(R.id.imbtnPrev).performClick();
        assertEquals("1/3", text(a, R.id.lblQueno));

        Question q = shown(a);
        // row compares each option's text with the stored right answer: with false it returns the
        // first row that differs, with true the row that matches.
        int wrong = row(a, q, false);
        int right = row(a, q, true);
        a.findViewById(ROW[wrong]).performClick();
        assertMarked(a, wrong, R.color.redcolor, R.drawable.icn_incorrect);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearSubmit).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnshowExplanation).getVisibility());
        // With one of three questions answered, the bar reads 33.
        assertEquals(33, ((ProgressBar) a.findViewById(R.id.progressNoofQue)).getProgress());
        // In AsGo mode a second choice on the same question is still marked, this time in green.
        a.findViewById(ROW[right]).performClick();
        assertMarked(a, right, R.color.greencolor, R.drawable.icn_correct);

        // the explanation shows the right answer and pauses the timer until it is hidden
        a.findViewById(R.id.btnshowExplanation).performClick();
        assertEquals(ctx.getString(R.string.done), text(a, R.id.btnshowExplanation));
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearExplanation).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.linearAnswer).getVisibility());
        assertEquals(q.rightAnswer, text(a, R.id.tvCorrectAns));
        assertEquals(q.explanation, text(a, R.id.tvExplanation));
        // timerStopped reaches the private timer field by reflection and probes whether it is
        // cancelled.
        assertTrue(timerStopped(a));
        a.findViewById(R.id.btnshowExplanation).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearAnswer).getVisibility());
        assertFalse(timerStopped(a));

        a.findViewById(R.id.imbtnFlag).performClick();
        // The flag is written to the question's database row at once and read back by question id.
        assertEquals(1, db.loadPracticeQuestions(q.questionId).get(0).flag);

        a.findViewById(R.id.imbtnNext).performClick();
        assertEquals("2/3", text(a, R.id.lblQueno));
        // A negative dx is the forward fling, doing the same as Next.
        swipe(a, -200);
        assertEquals("3/3", text(a, R.id.lblQueno));
        // The submit button is visible once the last question is reached.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSubmit).getVisibility());
        swipe(a, 200);
        assertEquals("2/3", text(a, R.id.lblQueno));

        // back asks submit, quit or cancel; submit saves the one answered question
        a.onBackPressed();
        // Positive submits, negative quits and neutral cancels, as this test and the quit test
        // exercise.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The submit runs through posted work, so the main looper is drained before isFinishing is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        ArrayList<QuizResult> exams = db.loadExamRecords();
        assertEquals(1, exams.size());
        assertEquals(1, exams.get(0).total);
        // Total 1 and correct 0: the wrong first choice is what counts, even though the right row
        // was clicked afterwards.
        assertEquals(0, exams.get(0).correct);
        Intent score = shadowOf(a).getNextStartedActivity();
        assertEquals(ExamScoreActivity.class.getName(), score.getComponent().getClassName());
        // The score screen is built from the intent ExamActivity started and shows 0 of 1.
        ExamScoreActivity s = Robolectric.buildActivity(ExamScoreActivity.class, score).setup().get();
        assertEquals("0", text(s, R.id.tvCorrect));
        assertEquals("1", text(s, R.id.tvTotal));
    }

    @Test
    public void atEndShowsOnlyAnArrowAndKeepsTheChoiceOnReturn() {
        // AtEnd mode, two questions from category 4.
        ExamActivity a = start("AtEnd", 0, 2, "4").get();
        Question q = shown(a);
        int wrong = row(a, q, false);
        int right = row(a, q, true);
        a.findViewById(ROW[wrong]).performClick();
        // In AtEnd mode a choice gets the neutral title colour and an arrow, never a right or
        // wrong mark.
        assertMarked(a, wrong, R.color.title_font, R.drawable.icn_right_arrow);
        assertEquals(View.GONE, a.findViewById(R.id.linearSubmit).getVisibility());
        a.findViewById(ROW[right]).performClick();
        assertMarked(a, right, R.color.title_font, R.drawable.icn_right_arrow);
        // Choosing another row clears the earlier row's icon, so only one arrow shows.
        assertEquals(null, ((ImageView) a.findViewById(ICON[wrong])).getDrawable());
        // The choice is stored at once as the selected answer text.
        assertEquals(q.rightAnswer, db.getSelectedAnswer(q.questionId));

        // going on and coming back keeps the option order and the arrow, and the answer counts
        String[] options = options(a);
        a.findViewById(R.id.imbtnNext).performClick();
        a.findViewById(R.id.imbtnPrev).performClick();
        assertArrayEquals(options, options(a));
        assertMarked(a, right, R.color.title_font, R.drawable.icn_right_arrow);
        a.findViewById(R.id.imbtnNext).performClick();
        a.findViewById(R.id.btnSubmit).performClick();
        QuizResult exam = db.loadExamRecords().get(0);
        assertEquals(1, exam.total);
        // Unlike AsGo, the latest choice counts, so correct is 1.
        assertEquals(1, exam.correct);
    }

    @Test
    public void quitOrBackgroundEndsTheExamAndUndoesItsAttempts() {
        // flagged questions of the chosen categories only; "Both A and B" options keep their order
        db.updateFlag(1, 2);
        db.updateFlag(1, 6);
        db.updateFlag(1, 11);
        // Source 1 restricts the exam to the flagged questions of categories 1 and 3.
        ExamActivity a = start("AsGo", 1, 2, "1,3").get();
        List<Question> list = ExamActivity.ExamActivityCompanion.getQuestionList();
        assertEquals(2, list.size());
        // The ids sum to 13, which among the flagged 2, 6 and 11 only 2 and 11 give, so question 6
        // was left out.
        assertEquals(13, list.get(0).questionId + list.get(1).questionId);
        // The order of the two is not fixed, so the test moves to question 11 when it is not shown
        // first.
        if (shown(a).questionId != 11) {
            a.findViewById(R.id.imbtnNext).performClick();
        }
        // Options containing "Both A and B" appear in this fixed order.
        assertArrayEquals(new String[]{"Paid time off", "Flexible working hours", "Both A and B", "Neither A nor B"}, options(a));
        Question q = shown(a);
        a.findViewById(ROW[row(a, q, true)]).performClick();
        // Choosing an answer sets the Practice row's Attempted column immediately.
        assertEquals(1, attempted(q.questionId));

        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel closes the dialog and leaves the exam running.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        // Quit resets Attempted to 0 for the question and writes no exam record.
        assertEquals(0, attempted(q.questionId));
        assertEquals(0, db.loadExamRecords().size());

        // the app going to the background quits the same way
        ActivityController<ExamActivity> c = start("AtEnd", 0, 2, "5");
        q = shown(c.get());
        c.get().findViewById(ROW[row(c.get(), q, false)]).performClick();
        assertEquals(1, attempted(q.questionId));
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(ctx.getPackageName(), 1, new String[]{ctx.getPackageName()});
        // The shadow ActivityManager reports the app's process as cached, which is what stopping
        // the exam screen is checked against here.
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(app));
        // Stopping while the process reads as cached ends the exam like Quit, undoing its
        // attempts.
        c.pause().stop();
        assertTrue(c.get().isFinishing());
        assertEquals(0, attempted(q.questionId));
        assertEquals(0, db.loadExamRecords().size());
    }

    @Test
    public void theTimerCountsRealSecondsOnlyAndStopsWithTheScreen() throws Exception {
        // Counted before the exam starts, so the final count can only pass if every timer the exam
        // created has ended.
        int before = timerThreads();
        long t0 = System.nanoTime();
        ActivityController<ExamActivity> c = start("AtEnd", 0, 3, "2");
        ExamActivity a = c.get();
        // moving between questions restarts the timer, which adds no second of its own
        for (int i = 0; i < 10; i++) {
            a.findViewById(R.id.imbtnNext).performClick();
            a.findViewById(R.id.imbtnPrev).performClick();
        }
        // A short real sleep, then the looper is drained so any pending timer update reaches the
        // view.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        String[] mmss = text(a, R.id.tvTimer).split(":");
        // The mm:ss text is turned into seconds; "01:05" gives 65.
        long shown = Long.parseLong(mmss[0]) * 60 + Long.parseLong(mmss[1]);
        // The shown seconds may not exceed the whole real seconds since t0; after about 0.1 s only
        // 0 passes, so restarts must add no second each.
        assertTrue(shown + " s", shown <= (System.nanoTime() - t0) / 1_000_000_000L);
        // a screen destroyed without quitting (rotation) leaves no timer running
        c.pause().stop().destroy();
        // Destroying without a quit must still cancel the exam's timer thread.
        assertTrue(timerThreads() <= before);
    }

    /** Live threads of java.util.Timers, once cancelled ones have had time to end. */
    public static int timerThreads() throws InterruptedException {
        // A 200 ms grace period lets cancelled Timer threads exit before they are counted.
        Thread.sleep(200);
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number unless given another
            // name.
            if (t.getName().startsWith("Timer-")) {
                n++;
            }
        }
        return n;
    }

    /** As BuildExamFragment's last Next: stores the choices, clears earlier answers, starts the exam. */
    private ActivityController<ExamActivity> start(String mode, int source, int count, String categories) {
        // Arguments map to answer mode, question source, comma-separated category ids and question
        // count.
        pref.setShowAnswer(mode);
        pref.setQuestionSource(source);
        pref.setSelectedCategories(categories);
        pref.setQuestionCount(count);
        pref.setCurrentIndex(0);
        // Clearing earlier answers and hidden flags keeps one test's exam from leaking into the
        // next.
        db.clearSelectedAnswers();
        db.hideAllQuestions();
        db.resetUserAnswers();
        pref.setComingFrom("BuildExam");
        Intent intent = new Intent(ctx, ExamActivity.class).putExtra("comingFrom", "BuildExam");
        // setup runs create, start and resume, so the first question is on screen when this
        // returns.
        return Robolectric.buildActivity(ExamActivity.class, intent).setup();
    }

    private Question shown(Activity a) {
        for (Question q : ExamActivity.ExamActivityCompanion.getQuestionList()) {
            // The question is matched by its text, then reloaded from the database so fields such
            // as flag are current.
            if (q.question.equals(text(a, R.id.tvQuestion))) {
                return db.loadPracticeQuestions(q.questionId).get(0);
            }
        }
        throw new AssertionError("shown question not in the exam");
    }

    public static int row(Activity a, Question q, boolean right) {
        for (int i = 0; i < 4; i++) {
            // row(true) finds the row showing the right answer; row(false) finds the first row
            // that does not.
            if (text(a, ANS[i]).equals(q.rightAnswer) == right) {
                return i;
            }
        }
        // Reached only when no row meets the condition, for instance when no option equals the
        // stored right answer.
        throw new AssertionError("no such row");
    }

    private static String[] options(Activity a) {
        return new String[]{text(a, ANS[0]), text(a, ANS[1]), text(a, ANS[2]), text(a, ANS[3])};
    }

    private void assertMarked(Activity a, int i, int colour, int icon) {
        // The colour resource is resolved through the context so it can be compared with the
        // view's actual text colour.
        assertEquals(ctx.getColor(colour), ((TextView) a.findViewById(ANS[i])).getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) a.findViewById(ICON[i])).getDrawable()).getCreatedFromResId());
    }

    private static int attempted(int id) {
        // Reads Attempted straight from the Practice table through the static database handle;
        // try-with-resources closes the cursor.
        try (Cursor c = ExamDatabase.database.rawQuery("Select Attempted From Practice Where Que_id = ?", new String[]{"" + id})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A real fling across the question text: dx < 0 swipes left (next), dx > 0 right (previous). */
    private static void swipe(Activity a, float dx) {
        int[] at = new int[2];
        // The gesture starts 150 px right of and 5 px below the top-left corner of the question
        // text, in window coordinates, so it begins on that text.
        a.findViewById(R.id.tvQuestion).getLocationInWindow(at);
        float x = at[0] + 150;
        float y = at[1] + 5;
        // Sending the events to the decor view routes them through normal touch dispatch to
        // whatever gesture handling the activity set up.
        View root = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A halfway move at 40 ms and the up at 80 ms; with dx = -200 the x values are x, x-100
        // and x-200.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** A cancelled java.util.Timer refuses new tasks. */
    private static boolean timerStopped(Activity a) throws Exception {
        // Reaches the private field named timer, so renaming that field breaks this helper.
        Field f = ExamActivity.class.getDeclaredField("timer");
        f.setAccessible(true);
        try {
            ((Timer) f.get(a)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 3_600_000L);
            return false;
        } catch (IllegalStateException cancelled) {
            return true;
        }
    }
}
