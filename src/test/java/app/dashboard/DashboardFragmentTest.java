/*
 * Robolectric tests of the dashboard the drawer shows after a launch. They cover its progress
 * tiles and ring, the question-of-the-day popup, the exam-date picker and days-left count, and the
 * quick exam tile for premium and free users. Each test seeds the shared exam database and
 * preferences, starts the splash and then the drawer it launched, and reads the resulting text
 * views, dialogs and started intents. Screens started by a click are built from the recorded
 * intent, so their extras reach them exactly as the app sent them.
 */
package app.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.evtetor.APHR.Dashboard.QOTDActivity;
import com.evtetor.APHR.DrawerActivity;
import com.evtetor.APHR.ExamResult.ExamScoreActivity;
import com.evtetor.APHR.Practice.ExamActivity;
import com.evtetor.APHR.Practice.ExamActivityTest;
import com.evtetor.APHR.Upgrade.UpgradeActivity;
import com.evtetor.APHR.SplashActivity;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;
import app.model.Question;
import br.com.gilson.tlcpb.widget.TwoLevelCircularProgressBar;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AppPreferences pref = new AppPreferences(ctx);
    /**
     * The application's single database, so rows written here are what the dashboard reads when
     * the drawer is built.
     */
    private final ExamDatabase db = MyApplication.database;

    /** A later run, as the launcher leaves it: the splash's 2 s pass, then the drawer it starts. */
    private DrawerActivity launch() {
        // The first-run value must be stored before the splash is created, because the splash
        // reads it when it starts.
        pref.prefs.edit().putInt(pref.firstRunKey, 2).apply();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper by two seconds lets the splash's timed start run before its
        // started intent is read. If nothing was started, next is null.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so an id that names any other view type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsProgressAndTheQuestionOfTheDayPopup() {
        // Seeds three practice attempts and two answered questions of the day before the launch,
        // because the dashboard reads its counts only when it is built.
        db.updateAttempt(1, 1, 1);
        db.updateAttempt(1, 1, 2);
        db.updateAttempt(1, 0, 3);
        db.insertQuestion(5, "January 02, 2020", "x", 1, "a^b");
        db.insertQuestion(6, "January 03, 2020", "y", 0, "a^b");
        DrawerActivity drawer = launch();

        assertEquals("2", text(drawer, R.id.tv_correct));
        assertEquals("3", text(drawer, R.id.tv_attempt));
        // 21 is the 24 questions less the 3 attempted.
        assertEquals("21", text(drawer, R.id.tv_remaining));
        // Matches the two question-of-the-day rows inserted above.
        assertEquals("2", text(drawer, R.id.tv_everydayQue));
        // 2 of 24 is 8.33 percent and 3 of 24 is 12.5 percent, and the ring holds 8 and 12. The
        // label shows the first value with a percent sign.
        TwoLevelCircularProgressBar ring = drawer.findViewById(R.id.dashboard_progress);
        assertEquals(8f, ring.getProgressValue(), 0f);      // 2 correct of 24
        assertEquals(12f, ring.getProgressValue2(), 0f);    // 3 attempted of 24
        assertEquals("8%\nCorrect", text(drawer, R.id.tv_progressvalue));
        // With no exam date stored, the days-left tile shows 0.
        assertEquals("0", text(drawer, R.id.tv_daysleft));

        // The popup is the latest dialog shown by the drawer's start. Closing it must hide it,
        // leave the day flag at 0 and start no screen.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.imbgtn_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(0, pref.getDayFlag());
        assertNull(shadowOf(drawer).getNextStartedActivity());
        // today's question is a new one, not one of the two answered ones
        int qotd = pref.prefs.getInt(pref.dayNumberKey, 0);
        assertTrue(qotd > 0 && qotd != 5 && qotd != 6);
    }

    @Test
    public void daysLeftTileStoresThePickedExamDateAndCountsDown() {
        DrawerActivity drawer = launch();
        // Tapping the days-left tile opens a spinner date picker dialog.
        drawer.findViewById(R.id.linear_daysleft).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Calendar day = Calendar.getInstance();
        // a date before today is a slip the picker refuses: it stays on today
        dialog.datePicker.updateDate(2001, Calendar.MAY, 3);
        assertEquals(day.get(Calendar.YEAR), dialog.datePicker.getYear());
        assertEquals(day.get(Calendar.DAY_OF_YEAR), dayOfYear(dialog.datePicker));
        // A date beyond the picker's range is clamped to its maximum. The year becomes 2100 and
        // the day of year becomes 1, that is January 1, 2100.
        dialog.datePicker.updateDate(2300, Calendar.MAY, 3);
        assertEquals(2100, dialog.datePicker.getYear());
        assertEquals(1, dayOfYear(dialog.datePicker));

        // Ten days from today. After OK and draining the looper, the date is stored as dd/MM/yyyy
        // and the tile counts 10 days.
        day.add(Calendar.DAY_OF_MONTH, 10);
        dialog.datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Formatted with Locale.US, so the expected text does not depend on the test machine's
        // default locale.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime()), pref.getExamDate());
        assertEquals("10", text(drawer, R.id.tv_daysleft));
    }

    /**
     * Builds a calendar from the picker's year, month and day, so one day-of-year number stands
     * for month and day together in the comparisons.
     */
    private static int dayOfYear(DatePicker picker) {
        return new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()).get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void quickExamTileStartsTenQuestionsForPremiumAndCountsFreeAttempts() {
        // Premium is stored before the launch, so the tile goes straight to the exam with no
        // attempt dialog.
        pref.prefs.edit().putBoolean(pref.premiumKey, true).apply();
        DrawerActivity drawer = launch();
        drawer.findViewById(R.id.linear_quickque).performClick();
        Activity exam = startNext(drawer, ExamActivity.class);
        // A quick exam holds ten questions, stores the AsGo answer mode and selects all six
        // categories.
        assertEquals("1/10", text(exam, R.id.lblQueno));
        assertEquals("AsGo", pref.getAnswerMode());
        assertEquals("1,2,3,4,5,6", pref.getSelectedCategories());

        // free: flag 1 and two attempts so far; the dialog's OK starts the third
        pref.prefs.edit().putBoolean(pref.premiumKey, false).putInt(pref.keyUpgradeRequired, 1)
                .putInt(pref.keyAttempt, 2).apply();
        // The preferences above are written after the drawer exists, and the tile reads them on
        // each click, so this second tap takes the free path.
        drawer.findViewById(R.id.linear_quickque).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With two attempts recorded, the message is the attempt2 string and no screen starts
        // until OK is pressed.
        assertEquals(ctx.getString(R.string.attempt2), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(drawer).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        startNext(drawer, ExamActivity.class);
        // The OK press raised the count from 2 to 3.
        assertEquals(3, pref.getAttemptCount());
    }

    /**
     * Checks by class name that the recorded intent targets the expected screen, then builds that
     * screen from the intent. If nothing was started, next is null and the check throws
     * NullPointerException.
     */
    private static Activity startNext(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void freeQuickExamOpensTheUpgradeScreenUnlessFlaggedWithFewAttempts() {
        DrawerActivity drawer = launch();
        // flag not set (nothing in the app sets it): upgrade screen, no attempt counted
        drawer.findViewById(R.id.linear_quickque).performClick();
        Intent next = shadowOf(drawer).getNextStartedActivity();
        // The upgrade screen is told through the comingFrom extra that the quick exam tile opened
        // it.
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("QuickQuestion", next.getStringExtra("comingFrom"));
        // flag set but a sixth attempt: upgrade screen too
        pref.prefs.edit().putInt(pref.keyUpgradeRequired, 1).putInt(pref.keyAttempt, 6).apply();
        // Attempt 6 with the flag set still opens the upgrade screen, so six is past the free
        // limit.
        drawer.findViewById(R.id.linear_quickque).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        // the fifth attempt is announced as the last
        pref.prefs.edit().putInt(pref.keyAttempt, 5).apply();
        // At five recorded attempts the tile shows the attempt5 message instead of opening a
        // screen. The count stays at 5 because OK is never pressed.
        drawer.findViewById(R.id.linear_quickque).performClick();
        assertEquals(ctx.getString(R.string.attempt5), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(drawer).getNextStartedActivity());
        assertEquals(5, pref.getAttemptCount());
    }

    @Test
    public void quickExamAfterAFlaggedBuiltExamStillTakesTenQuestions() {
        pref.prefs.edit().putBoolean(pref.premiumKey, true).apply();
        pref.setQuestionSource(1);  // as a flagged build exam leaves it
        db.updateFlag(1, 7);
        // an earlier exam left a wrong answer stored on every question
        ExamDatabase.database.execSQL("UPDATE Practice SET Selected_Answer = 'x', User_Answer = 0, Attempted = 1");
        DrawerActivity drawer = launch();
        drawer.findViewById(R.id.linear_quickque).performClick();
        Activity exam = startNext(drawer, ExamActivity.class);
        assertEquals("1/10", text(exam, R.id.lblQueno));
        // The exam's question list is read from ExamActivity's companion after the screen is
        // built.
        List<Question> list = ExamActivity.ExamActivityCompanion.getQuestionList();
        assertEquals(10, list.size());
        Question shown = null;
        for (Question q : list) {
            // Every question in the quick exam must return an empty string as its selected answer,
            // so the SQL above left nothing behind.
            assertEquals("", db.getSelectedAnswer(q.questionId));
            // The question whose text is on screen is reloaded from the Practice table for the
            // answer helper. If no question text matches, shown stays null.
            if (q.question.equals(text(exam, R.id.tvQuestion))) {
                shown = db.loadPracticeQuestions(q.questionId).get(0);
            }
        }
        // only the one answer given in this exam counts
        exam.findViewById(ExamActivityTest.ROW[ExamActivityTest.row(exam, shown, true)]).performClick();
        // Going back and confirming ends the exam, and draining the looper lets the score screen
        // start.
        exam.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Activity score = startNext(exam, ExamScoreActivity.class);
        // One correct out of one total shows that the wrong answers written by the SQL above were
        // not counted.
        assertEquals("1", text(score, R.id.tvCorrect));
        assertEquals("1", text(score, R.id.tvTotal));
    }

    @Test
    public void popupAnswerOpensTheQuestionAndNoPopupOnceAnswered() {
        DrawerActivity drawer = launch();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The answer button closes the popup and opens the question screen, tagged comingFrom
        // Dashboard.
        popup.findViewById(R.id.btn_ansQue).performClick();
        assertFalse(popup.isShowing());
        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(QOTDActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Dashboard", next.getStringExtra("comingFrom"));

        // same day, today's question answered: a new dashboard shows no popup
        ShadowDialog.reset();
        // The recorded dialogs were cleared first, so the null check below means this new drawer
        // showed none. The new-day value and the answered status are both stored as 1 before it is
        // built.
        pref.setIsNewDay(1);
        pref.setQotdStatus(1);
        Robolectric.buildActivity(DrawerActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void daysLeftCountsWholeDaysUntilTheExamDay() {
        // Each exam date is stored before its own launch, which builds a fresh splash and drawer
        // that read it.
        Calendar day = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        pref.setExamDate(f.format(day.getTime()));
        assertEquals("0", text(launch(), R.id.tv_daysleft));   // the exam is today
        day.add(Calendar.DAY_OF_MONTH, 1);
        pref.setExamDate(f.format(day.getTime()));
        assertEquals("1", text(launch(), R.id.tv_daysleft));
        // One day ahead and then three back gives two days ago. A past date shows 0, never a
        // negative count.
        day.add(Calendar.DAY_OF_MONTH, -3);
        pref.setExamDate(f.format(day.getTime()));
        assertEquals("0", text(launch(), R.id.tv_daysleft));   // already past
    }
}
