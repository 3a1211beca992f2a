/*
 * Tests the study reminder: it stores a 00:00 reminder time in AppPreferences, schedules it with
 * AlarmScheduler, fires it through the shadow AlarmManager, and checks the posted notification and
 * the next alarm. The fields give each test instance one context, one preferences object and one
 * alarm shadow. nextAfterFiring calls AlarmReceiver.onReceive directly with the repeat flag and
 * reads back the alarm it scheduled. Expected times come from midnight, which counts from today's
 * 00:00.
 */
package com.evtetor.APHR.Setting;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.alarm.AlarmScheduler;
import app.exam.db.AppPreferences;

import com.evtetor.APHR.DrawerActivity;
import com.goldeneggs.APHR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the study reminder alarm fires, posts its notification and comes back at its frequency. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AppPreferences p = new AppPreferences(ctx);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));

    /** Today at 00:00, moved on by the given calendar field and amount. */
    private static long midnight(int field, int amount) {
        // Uses the default time zone, so midnight(DAY_OF_MONTH, 7) is 00:00 seven days from today.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    @Test
    public void firedReminderPostsNotificationAndComesBackNextDay() {
        // the settings screen's study time picker: 00:00, Daily
        p.sharedPreferences.edit().putInt(p.hourKey, 0).putInt(p.minuteKey, 0).apply();
        p.setFrequency(ctx.getString(R.string.daily));
        new AlarmScheduler(ctx).scheduleAlarm(ctx, AlarmScheduler.Companion.getAlarmTypeAlarm());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 00:00 today has always passed by the time the test runs, so the first alarm is
        // tomorrow's midnight.
        assertEquals(midnight(Calendar.DAY_OF_MONTH, 1), alarm.getTriggerAtMs());

        // fireAlarm delivers the scheduled broadcast, and idling the looper lets the receiver run.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AlarmScheduler.Companion.getAlarmTypeAlarm());
        assertEquals("Study Reminder", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DrawerActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm again = alarms.getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(again.operation).getSavedIntent().getComponent().getClassName());
        // After firing, the next alarm again targets AlarmReceiver at tomorrow's midnight,
        // matching the Daily frequency.
        assertEquals(midnight(Calendar.DAY_OF_MONTH, 1), again.getTriggerAtMs());
    }

    /** Fires a repeating reminder at 00:00 with this frequency; returns the next alarm's time. */
    private long nextAfterFiring(int frequency) {
        p.setFrequency(ctx.getString(frequency));
        new AlarmReceiver().onReceive(ctx, new Intent(ctx, AlarmReceiver.class).putExtra("repeat_alarm", true));
        // getNextScheduledAlarm removes the alarm it returns, so each call reads the alarm left by
        // this firing.
        return alarms.getNextScheduledAlarm().getTriggerAtMs();
    }

    @Test
    public void frequencyMovesAPassedTimeAndOneOffsAreNotRescheduled() {
        p.sharedPreferences.edit().putInt(p.hourKey, 0).putInt(p.minuteKey, 0).apply();
        // Weekly moves the passed time seven days on, and monthly one calendar month on.
        assertEquals(midnight(Calendar.DAY_OF_MONTH, 7), nextAfterFiring(R.string.weekly));
        assertEquals(midnight(Calendar.MONTH, 1), nextAfterFiring(R.string.monthly));
        // Never leaves the passed time as it is
        assertEquals(midnight(Calendar.DAY_OF_MONTH, 0), nextAfterFiring(R.string.never));
        // a broadcast without extras or without the repeat flag posts but schedules nothing
        new AlarmReceiver().onReceive(ctx, new Intent(ctx, AlarmReceiver.class));
        new AlarmReceiver().onReceive(ctx, new Intent(ctx, AlarmReceiver.class).putExtra("repeat_alarm", false));
        // Neither broadcast left an alarm, so the shadow's list is empty.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
