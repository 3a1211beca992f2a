/*
 * Robolectric tests of the three-step exam builder that a premium user reaches from the drawer:
 * answer mode, then categories, then question count. Steps change through Next and through swipes
 * on the pager area. Real touch events are used where a disabled view or a gesture must behave as
 * on a device, and categories are toggled through the list's item clicks. The tests check the
 * stored answer mode and categories, the seek bar's maximum count, the dialog for an empty
 * selection, and the questions in the exam screen started from the recorded intent.
 */
package app.exam.build;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtetor.APHR.DrawerActivity;
import com.evtetor.APHR.Practice.ExamActivity;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;
import app.model.Question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuildExamFragmentTest {

    private final AppPreferences pref = new AppPreferences(RuntimeEnvironment.getApplication());
    private final ExamDatabase db = MyApplication.database;

    /** A premium user opens the drawer's "Start exam". */
    private DrawerActivity open() {
        // Premium is stored before the drawer is built. The assertion fails if any fragment other
        // than the builder fills mainContent after the start-exam item.
        pref.prefs.edit().putBoolean(pref.premiumKey, true).apply();
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.startexam, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof BuildExamFragment);
        return drawer;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A real finger: down, two moves and up within 30 ms, dx pixels sideways. */
    private static void swipe(View view, float dx) {
        // All four events share one down time. A negative dx starts at x 400 and a positive one at
        // x 100, so a 300-pixel swipe ends at 100 or at 400. The moves at a third and two thirds
        // of dx come 10 ms apart, and the up comes at 30 ms.
        long t = SystemClock.uptimeMillis();
        float x = dx < 0 ? 400 : 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 3, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 2 * dx / 3, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, 50, 0));
    }

    /** A real tap, which a disabled view ignores. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart. Draining the looper afterwards runs the click
        // that the view posts on up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void toggleCategory(Activity a, int position) {
        // getChildAt counts only the list's laid-out rows, so a position must be one of the rows
        // currently on screen.
        ListView list = a.findViewById(R.id.list_category);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void threeStepsBuildAnExamOfTheChosenCategoriesAndCount() {
        // Question 9 gets an attempt and a stored answer old, so the test can see the builder
        // clear it.
        db.updateAttempt(1, 0, 9);
        ExamDatabase.database.execSQL("UPDATE Practice SET Selected_Answer = ? WHERE Que_id = ?", new Object[]{"old", 9});
        DrawerActivity drawer = open();
        assertTrue(shown(drawer, R.id.linear_showans));
        // Step 0 is the answer-mode step, and choosing show-at-end stores AtEnd at once.
        drawer.findViewById(R.id.rel_showansatend).performClick();
        assertEquals("AtEnd", pref.getAnswerMode());

        drawer.findViewById(R.id.btnNext).performClick();
        assertTrue(shown(drawer, R.id.linear_category));
        // All categories start selected. These taps deselect categories 1 and 2, and the two taps
        // on position 2 leave category 3 selected.
        toggleCategory(drawer, 0);
        toggleCategory(drawer, 1);
        toggleCategory(drawer, 2);
        toggleCategory(drawer, 2);   // a second tap selects it again

        // A leftward swipe moves to the count step. Categories 3 to 6 allow at most 16 questions,
        // which also sets the seek bar's maximum.
        swipe(drawer.findViewById(R.id.relviewpage), -300);
        assertTrue(shown(drawer, R.id.linear_noofquestion));
        assertEquals("Based on your selections you can attempt a maximum of 16 questions for this test.",
                text(drawer, R.id.tv_noofque_desc));
        SeekBar seek = drawer.findViewById(R.id.seekbar_progressQue);
        assertEquals(16, seek.getMax());
        seek.setProgress(5);
        assertEquals("5", text(drawer, R.id.tv_noofQue));

        // A real tap on Next starts the exam and clears question 9's stored answer.
        tap(drawer.findViewById(R.id.btnNext));
        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BuildExam", next.getStringExtra("comingFrom"));
        assertEquals("", db.getSelectedAnswer(9));
        // The exam, built from the recorded intent, holds the 5 chosen questions, all from
        // categories 3 and up.
        Activity exam = Robolectric.buildActivity(ExamActivity.class, next).setup().get();
        assertEquals("1/5", text(exam, R.id.lblQueno));
        List<Question> questions = ExamActivity.ExamActivityCompanion.getQuestionList();
        assertEquals(5, questions.size());
        for (Question q : questions) {
            assertTrue(q.categoryId >= 3);
        }
    }

    @Test
    public void emptySelectionCannotBuildAnExam() {
        DrawerActivity drawer = open();
        // Goes from step 0 to the category step. After all six categories are deselected, Next
        // still moves on, storing an empty selection and a count of 0.
        tap(drawer.findViewById(R.id.btnNext));
        for (int i = 0; i < 6; i++) {
            toggleCategory(drawer, i);
        }
        tap(drawer.findViewById(R.id.btnNext));
        assertEquals("", pref.getSelectedCategories());
        assertEquals("0", text(drawer, R.id.tv_noofQue));
        // Next on the count step with nothing selected shows the unablecreateexam dialog and
        // starts no screen.
        tap(drawer.findViewById(R.id.btnNext));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(drawer.getString(R.string.unablecreateexam), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(drawer).getNextStartedActivity());

        // back one step, pick a category again: Next goes on
        swipe(drawer.findViewById(R.id.relviewpage), 300);
        // The rightward swipe returned to the category step. Choosing position 5 alone stores 6
        // and allows at most 4 questions.
        assertTrue(shown(drawer, R.id.linear_category));
        toggleCategory(drawer, 5);
        tap(drawer.findViewById(R.id.btnNext));
        assertEquals("6", pref.getSelectedCategories());
        assertEquals(4, ((SeekBar) drawer.findViewById(R.id.seekbar_progressQue)).getMax());
    }

    @Test
    public void flaggedQuestionsCountOnlyInTheChosenCategories() {
        // Questions 1, 9 and 10 are flagged. Only 9 and 10 remain once category 1 is dropped.
        db.updateFlag(1, 1);
        db.updateFlag(1, 9);
        db.updateFlag(1, 10);
        DrawerActivity drawer = open();
        drawer.findViewById(R.id.btnNext).performClick();
        toggleCategory(drawer, 0);   // drops category 1 and its flagged question
        drawer.findViewById(R.id.btnNext).performClick();
        // Choosing flagged questions limits the maximum to the 2 flagged questions in the chosen
        // categories.
        drawer.findViewById(R.id.rel_flagQue).performClick();
        assertEquals("Based on your selections you can attempt a maximum of 2 questions for this test.",
                text(drawer, R.id.tv_noofque_desc));
        ((SeekBar) drawer.findViewById(R.id.seekbar_progressQue)).setProgress(2);
        drawer.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(drawer).getNextStartedActivity();
        Robolectric.buildActivity(ExamActivity.class, next).setup();
        List<Integer> ids = new ArrayList<>();
        for (Question q : ExamActivity.ExamActivityCompanion.getQuestionList()) {
            ids.add(q.questionId);
        }
        // Sorted in natural order, so the check does not depend on the exam's question order.
        ids.sort(null);
        assertEquals(List.of(9, 10), ids);

        // with nothing flagged in the chosen categories the flagged choice is closed, and a swipe
        // back from step 0 stays there
        db.updateFlag(0, 9);
        // After unflagging 9 and 10, question 1 is the only flagged question. A fresh drawer's
        // builder starts again at step 0.
        db.updateFlag(0, 10);
        DrawerActivity again = open();
        swipe(again.findViewById(R.id.relviewpage), 300);
        assertTrue(shown(again, R.id.linear_showans));
        again.findViewById(R.id.btnNext).performClick();
        toggleCategory(again, 0);   // only question 1, of category 1, is flagged
        again.findViewById(R.id.btnNext).performClick();
        // With no flagged question in categories 2 to 6, the flagged option cannot be clicked.
        assertFalse(again.findViewById(R.id.rel_flagQue).isClickable());
        // back a step and category 1 chosen again: the flagged choice opens again
        swipe(again.findViewById(R.id.relviewpage), 300);
        toggleCategory(again, 0);
        again.findViewById(R.id.btnNext).performClick();
        assertTrue(again.findViewById(R.id.rel_flagQue).isClickable());
        // When the option opens again, its label also takes the title_font color.
        assertEquals(again.getColor(R.color.title_font), ((TextView) again.findViewById(R.id.tv_flagQue)).getCurrentTextColor());
    }
}
