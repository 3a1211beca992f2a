/*
 * Checks the screen that lists every exam question under History, Current and To Go headings,
 * opened from a running ExamActivity. openViewAll clicks the exam's view-all button, captures the
 * intent it started, pauses and stops the exam, optionally overrides the stored elapsed time, then
 * builds ViewAllActivity from that intent. tap sends real touches to list rows, while the list
 * adapter's views are read directly to check row content. The exam and this screen share the
 * elapsed time through AppPreferences, so the tests check that it survives a trip to this screen
 * and back.
 */
package com.evtetor.APHR.Practice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.goldeneggs.APHR.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;
import java.util.concurrent.TimeUnit;

import app.exam.db.AppPreferences;
import app.model.Question;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewAllActivityTest {
    private Context ctx;
    private AppPreferences pref;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        pref = new AppPreferences(ctx);
    }

    @Test
    public void listsTheSectionsAndReturnsToTheTappedQuestion() {
        ActivityController<ExamActivity> exam = startExam();
        ExamActivity a = exam.get();
        // A copy taken before any interaction, which fixes the expected order of the three
        // questions.
        List<Question> list = new ArrayList<>(ExamActivity.ExamActivityCompanion.getQuestionList());
        // The first question is answered, the second is made current and flagged, so they land
        // under History and Current.
        a.findViewById(R.id.relAns1).performClick();
        a.findViewById(R.id.imbtnNext).performClick();
        a.findViewById(R.id.imbtnFlag).performClick();

        ActivityController<ViewAllActivity> v = openViewAll(exam, 125);
        // The started intent carries the current question's id as currqueid.
        assertEquals(list.get(1).questionId, v.getIntent().getIntExtra("currqueid", 0));
        assertEquals(View.VISIBLE, v.get().findViewById(R.id.relTimer).getVisibility());
        ListView lv = v.get().findViewById(R.id.listViewAll);
        // Rows alternate heading then question: positions 0, 2 and 4 are headings, and 1, 3 and 5
        // are the three questions.
        String[] rows = {"History", list.get(0).question, "Current", list.get(1).question, "To Go", list.get(2).question};
        for (int i = 0; i < rows.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            boolean heading = i % 2 == 0;
            assertEquals(rows[i], text(row, heading ? R.id.tv_section : R.id.tv_item));
            // Heading rows hide the item layout, and question rows show it.
            assertEquals(heading ? View.GONE : View.VISIBLE, row.findViewById(R.id.linearitem).getVisibility());
            if (!heading) {
                // Only row 3, the flagged current question, shows the flag icon; the others keep
                // its space as INVISIBLE.
                assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.iv_FLag).getVisibility());
            }
        }

        // a heading is no question: tapping "To Go" leaves the exam as it is
        tap(lv, 4);
        assertFalse(v.get().isFinishing());
        // tapping the third question returns to it, the time going on from where it was
        tap(lv, 5);
        assertTrue(v.get().isFinishing());
        // The elapsed time was set to 125 before the screen opened, and tapping a question must
        // not lower it.
        assertTrue(pref.getElapsed() >= 125);
        // restart then resume brings the stopped exam back to the front, as returning from this
        // screen does.
        exam.restart().resume();
        assertEquals("3/3", text(a, R.id.lblQueno));
        assertEquals(list.get(2).question, text(a, R.id.tvQuestion));

        // back keeps the current question; the timer went on and was not reset
        v = openViewAll(exam, -1);
        assertTrue(pref.getElapsed() >= 125);
        v.get().findViewById(R.id.imbtn_back).performClick();
        assertTrue(v.get().isFinishing());
        exam.restart().resume();
        assertEquals("3/3", text(a, R.id.lblQueno));
        assertEquals(list.get(2).question, text(a, R.id.tvQuestion));
        a.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void anUnknownIdLeavesCurrentEmpty() {
        ActivityController<ExamActivity> exam = startExam();
        // an id that is not in the exam leaves "Current" empty and all questions to go
        ActivityController<ViewAllActivity> v = Robolectric.buildActivity(ViewAllActivity.class, new Intent(ctx, ViewAllActivity.class).putExtra("currqueid", 999)).setup();
        ListAdapter rows = ((ListView) v.get().findViewById(R.id.listViewAll)).getAdapter();
        assertEquals(6, rows.getCount());
        // Headings are Question items whose question field holds the title; with Current empty, To
        // Go sits at position 2 and the three questions follow it, giving 6 rows.
        assertEquals("To Go", ((Question) rows.getItem(2)).question);
        v.get().onBackPressed();
        exam.get().findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void aViewAllScreenEndedByTheSystemLeavesNoTimer() throws Exception {
        ActivityController<ExamActivity> exam = startExam();
        // Counted after the exam has started, so its timer thread is included.
        int before = ExamActivityTest.timerThreads();
        // opening it stops the exam's timer; a rotation then destroys it without an exit
        ActivityController<ViewAllActivity> v = openViewAll(exam, 0);
        v.pause().stop().destroy();
        // Strictly fewer: the exam's timer stopped when this screen opened, and destroying this
        // screen leaves no timer of its own.
        assertTrue(ExamActivityTest.timerThreads() < before);
    }

    /** As BuildExamFragment's last Next: three questions of one category, answers as you go. */
    private ActivityController<ExamActivity> startExam() {
        pref.setShowAnswer("AsGo");
        pref.setQuestionSource(0);
        pref.setSelectedCategories("2");
        pref.setQuestionCount(3);
        pref.setCurrentIndex(0);
        pref.setComingFrom("BuildExam");
        Intent intent = new Intent(ctx, ExamActivity.class).putExtra("comingFrom", "BuildExam");
        // Unlike ExamActivityTest.start, this does not clear earlier answers or hidden questions
        // first.
        return Robolectric.buildActivity(ExamActivity.class, intent).setup();
    }

    /** Opens view all from the exam; elapsed >= 0 stands for a longer-running exam. */
    private ActivityController<ViewAllActivity> openViewAll(ActivityController<ExamActivity> exam, int elapsed) {
        exam.get().findViewById(R.id.imbtnviewAll).performClick();
        Intent intent = shadowOf(exam.get()).getNextStartedActivity();
        assertEquals(ViewAllActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the exam mirrors it going behind the newly started screen.
        exam.pause().stop();
        if (elapsed >= 0) {
            pref.setElapsed(elapsed);
        }
        return Robolectric.buildActivity(ViewAllActivity.class, intent).setup();
    }

    /** A real tap on the row at position, as a finger gives it. */
    private static void tap(ListView lv, int position) {
        // getChildAt takes an index among the visible children, hence the subtraction of the first
        // visible position.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 50 ms press at the centre of the row.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the looper for a second lets the click that ListView posts after the up event
        // run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String text(Activity a, int id) {
        // Looking up through the decor view lets one helper serve both activities and list rows.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
