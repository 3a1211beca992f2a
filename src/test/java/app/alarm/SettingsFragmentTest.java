/*
 * Robolectric tests that drive the Settings screen through the drawer's real views and dialogs.
 * They check the text the screen shows, what AppPreferences and ExamDatabase hold, and which
 * alarms the shadow AlarmManager has recorded. Helpers open the drawer and choose Settings, read
 * text and visibility, press dialog buttons and set the latest time picker, then idle the main
 * looper so posted work has run before the asserts. JUnit builds a fresh instance for each test,
 * so these fields are set up again every time.
 */
package app.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import com.evtetor.APHR.DrawerActivity;
import com.evtetor.APHR.Setting.AlarmReceiver;
import com.evtetor.APHR.Setting.QOTDAlarmReceiver;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;
import com.google.android.material.navigation.NavigationView;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AppPreferences pref = new AppPreferences(ctx);
    /**
     * Read when the test instance is built; MyApplication.onCreate must already have filled it, or
     * it is null.
     */
    private final ExamDatabase db = MyApplication.database;
    /**
     * The shadow of the app's AlarmManager lists every alarm still set, which the asserts use to
     * check both scheduling and cancelling.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));

    /** The drawer, then its "Settings" item. */
    private DrawerActivity open() {
        // setup() takes the new activity through create, start and resume, so its views exist
        // before the menu item is chosen.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        navigate(drawer, R.id.setting);
        return drawer;
    }

    private static void navigate(DrawerActivity drawer, int item) {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Runs the work the menu action posted to the main thread before the caller looks for
        // views.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pickTime(int hour, int minute) {
        // The time picker must be the most recent dialog, so this has to follow the click that
        // opened it.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** The one alarm set for receiver: at hour:minute, today or tomorrow. */
    private void assertAlarm(Class<?> receiver, int hour, int minute) {
        // Exactly one alarm must target receiver. A second match fails assertNull; with no match,
        // alarm stays null and reading its trigger time fails.
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                assertNull(alarm);
                alarm = a;
            }
        }
        // Read in the default time zone, the one the picked hour and minute are compared in.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // The trigger may be at most 60,000 ms behind now and at most 86,400,000 ms ahead. For
        // example, picking 7:05 at 9:00 passes only for tomorrow's 7:05, 79,500,000 ms on.
        assertTrue(ahead > -60_000 && ahead <= 86_400_000);
    }

    @Test
    public void settingsSetRemindersExamDateAndResetProgress() {
        // Seeds data that the reset must clear: an attempt, one question (countQuestions becomes
        // 1) and a row in the Exam table.
        db.updateAttempt(1, 1, 4);
        db.insertQuestion(4, "January 02, 2020", "x", 1, "a^b");
        ExamDatabase.database.execSQL("INSERT INTO Exam (Date, TotalAns, CorrectAns) VALUES (?, ?, ?)", new Object[]{"d", 10, 7});
        DrawerActivity drawer = open();
        // Nothing is stored yet, so the screen shows the never default from AppPreferences.
        assertEquals("Never", text(drawer, R.id.tv_frequency));

        // study reminder: on, 7:05 turns Never into Daily and sets the alarm
        drawer.findViewById(R.id.tgbtnNotification).performClick();
        assertTrue(shown(drawer, R.id.rel_notitime));
        // A reminder switched on without a time shows the placeholder text.
        assertEquals("Tap to set", text(drawer, R.id.tv_notitime));
        drawer.findViewById(R.id.rel_notitime).performClick();
        pickTime(7, 5);
        assertEquals("7:05", text(drawer, R.id.tv_notitime));
        assertEquals("Daily", text(drawer, R.id.tv_frequency));
        assertAlarm(AlarmReceiver.class, 7, 5);
        drawer.findViewById(R.id.rel_studyreminderfreq).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWeekly).performClick();
        // Checked in the preferences and on screen, so the choice is stored and not only
        // displayed.
        assertEquals("Weekly", pref.getFrequency());
        assertEquals("Weekly", text(drawer, R.id.tv_frequency));

        // question-of-the-day reminder
        drawer.findViewById(R.id.tgbtnQOTD).performClick();
        assertTrue(shown(drawer, R.id.rel_qotdnotitime));
        drawer.findViewById(R.id.rel_qotdnotitime).performClick();
        pickTime(14, 30);
        assertEquals("14:30", text(drawer, R.id.tv_qotdnotitime));
        assertAlarm(QOTDAlarmReceiver.class, 14, 30);
        // each reminder keeps its own time
        drawer.findViewById(R.id.rel_studyreminderfreq).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDaily).performClick();
        assertAlarm(AlarmReceiver.class, 7, 5);
        assertAlarm(QOTDAlarmReceiver.class, 14, 30);

        // exam date
        drawer.findViewById(R.id.rel_scheduleexamtime).performClick();
        DatePickerDialog dates = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Calendar.MARCH is month index 2, written as "03" in dd/MM/yyyy, which gives
        // "09/03/2040".
        dates.datePicker.updateDate(2040, Calendar.MARCH, 9);
        press(dates, DialogInterface.BUTTON_POSITIVE);
        assertEquals("09/03/2040", pref.getExamDate());
        assertEquals("09/03/2040", text(drawer, R.id.tv_scheduleexam));

        // reset progress: the Cancel slip keeps everything, OK clears it
        drawer.findViewById(R.id.rel_resetprogress).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, db.countQuestions());
        drawer.findViewById(R.id.rel_resetprogress).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // After OK, the first attempt summary remains with zeroed counts, while the questions and
        // Exam rows are deleted.
        assertEquals(0, db.loadAttemptSummaries().get(0).attempted);
        assertEquals(0, db.loadAttemptSummaries().get(0).correct);
        assertEquals(0, db.countQuestions());
        assertEquals(0, DatabaseUtils.queryNumEntries(ExamDatabase.database, "Exam"));
    }

    @Test
    public void turningRemindersOffClearsTheirTimesAndAlarmsAndStaysOff() {
        DrawerActivity drawer = open();
        drawer.findViewById(R.id.tgbtnNotification).performClick();
        drawer.findViewById(R.id.rel_notitime).performClick();
        pickTime(21, 40);
        // A second click on the same toggle turns the study reminder off.
        drawer.findViewById(R.id.tgbtnNotification).performClick();
        assertFalse(shown(drawer, R.id.rel_notitime));
        assertEquals("Never", text(drawer, R.id.tv_frequency));
        assertEquals("Never", pref.getFrequency());
        // The stored time becomes the placeholder text itself, not an empty string.
        assertEquals("Tap to set", pref.prefs.getString(pref.notificationTimeKey, ""));
        // An empty list means the study alarm was cancelled, not just hidden.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        drawer.findViewById(R.id.tgbtnQOTD).performClick();
        drawer.findViewById(R.id.rel_qotdnotitime).performClick();
        pickTime(6, 0);
        assertAlarm(QOTDAlarmReceiver.class, 6, 0);
        drawer.findViewById(R.id.tgbtnQOTD).performClick();
        // The default is true, so this passes only if false was actually written.
        assertFalse(pref.prefs.getBoolean(pref.qotdKey, true));
        assertEquals("Tap to set", pref.prefs.getString(pref.qotdTimeKey, ""));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Settings opened again shows both reminders off
        DrawerActivity again = open();
        assertFalse(shown(again, R.id.rel_notitime));
        assertFalse(shown(again, R.id.rel_qotdnotitime));
    }

    @Test
    public void frequencyNeverCancelsTheStudyReminder() {
        DrawerActivity drawer = open();
        drawer.findViewById(R.id.tgbtnNotification).performClick();
        drawer.findViewById(R.id.rel_notitime).performClick();
        pickTime(8, 15);
        drawer.findViewById(R.id.rel_studyreminderfreq).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMonthly).performClick();
        // Exactly one alarm after Monthly is chosen: the study reminder.
        assertEquals(1, alarms.getScheduledAlarms().size());
        drawer.findViewById(R.id.rel_studyreminderfreq).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnNever).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Never", text(drawer, R.id.tv_frequency));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void examDateFromSettingsIsTheDashboardCountdown() {
        DrawerActivity drawer = open();
        Calendar day = Calendar.getInstance();
        // Three days from now, so the countdown must read exactly "3".
        day.add(Calendar.DAY_OF_MONTH, 3);
        drawer.findViewById(R.id.rel_scheduleexamtime).performClick();
        DatePickerDialog dates = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        dates.datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(dates, DialogInterface.BUTTON_POSITIVE);
        // The expected text uses dd/MM/yyyy, the form the settings screen shows.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime()), text(drawer, R.id.tv_scheduleexam));
        // Back to the home item, whose days-left text must agree with the date just saved.
        navigate(drawer, R.id.home);
        assertEquals("3", text(drawer, R.id.tv_daysleft));
    }

    @Test
    public void autoStartPromptShowsOnceOnListedMakers() {
        // Sets a manufacturer that the prompt recognises, and registers its auto-start screen so
        // that the intent resolves.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        DrawerActivity drawer = open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission For Notification", shadowOf(prompt).getTitle().toString());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // The positive button must start that manufacturer's auto-start screen.
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());

        // Clears the record of the latest dialog, so a null below means the second opening showed
        // none.
        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noAutoStartPromptOnOtherMakers() {
        // A manufacturer that is not on the list.
        ShadowBuild.setManufacturer("Google");
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The default is true, so false here means false was written even though no prompt
        // appeared.
        assertFalse(pref.prefs.getBoolean(pref.autoStartPromptKey, true));
    }
}
