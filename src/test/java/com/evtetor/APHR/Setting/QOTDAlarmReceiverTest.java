/*
 * Tests the question-of-the-day alarm: it stores a QOTD time, schedules it with AlarmScheduler,
 * fires it through the shadow AlarmManager, and checks the notification, the qotdReady flag and
 * the rescheduled alarm. next computes every expected trigger time. The second test calls
 * QOTDAlarmReceiver.onReceive directly, varying the repeat flag and, through reflection, the
 * reported SDK level.
 */
package com.evtetor.APHR.Setting;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.alarm.AlarmScheduler;
import app.exam.db.AppPreferences;

import com.evtetor.APHR.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the question-of-the-day alarm, set as the settings screen sets it, fires. */
@RunWith(RobolectricTestRunner.class)
public class QOTDAlarmReceiverTest {

    /** Today at hour:minute, or tomorrow when that time has already passed. */
    static long next(int hour, int minute) {
        // next(0, 0) is always tomorrow, and next(23, 59) is today unless the test runs within the
        // last minute of the day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Only a time strictly earlier than now rolls over to the next day.
        if (c.getTimeInMillis() < System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    @Test
    public void firedAlarmPostsNotificationMarksReadyAndReschedules() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPreferences p = new AppPreferences(ctx);
        // the settings screen's QOTD time picker: stores the time, then schedules
        p.sharedPreferences.edit().putInt(p.qotdHourKey, 0).putInt(p.qotdMinuteKey, 0).apply();
        new AlarmScheduler(ctx).scheduleQotdAlarm(ctx, AlarmScheduler.Companion.getAlarmTypeQotd());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // midnight has passed today, so tomorrow's
        assertEquals(next(0, 0), alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        // The question-of-the-day notification is posted under id 2.
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("Question Of The Day", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("my_channel_02", n.getChannelId());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DrawerActivity.class.getName(), opens.getComponent().getClassName());
        // Firing also stores qotdReady as true in the shared preferences.
        assertTrue(p.sharedPreferences.getBoolean("qotdReady", false));
        ShadowAlarmManager.ScheduledAlarm again = alarms.getNextScheduledAlarm();
        assertEquals(QOTDAlarmReceiver.class.getName(), shadowOf(again.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(next(0, 0), again.getTriggerAtMs());
    }

    @Test
    public void onlyRepeatingAlarmsRescheduleAndALaterTimeStaysToday() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPreferences p = new AppPreferences(ctx);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        Intent once = new Intent(ctx, QOTDAlarmReceiver.class).putExtra("repeat_alarm", false);
        new QOTDAlarmReceiver().onReceive(ctx, once);
        // Without the repeat flag the receiver schedules nothing.
        assertNull(alarms.getNextScheduledAlarm());
        p.sharedPreferences.edit().putInt(p.qotdHourKey, 23).putInt(p.qotdMinuteKey, 59).apply();
        new QOTDAlarmReceiver().onReceive(ctx, new Intent(ctx, QOTDAlarmReceiver.class).putExtra("repeat_alarm", true));
        // 23:59 still lies ahead today, so the reschedule stays on today's date.
        assertEquals(next(23, 59), alarms.getNextScheduledAlarm().getTriggerAtMs());

        // below Android 8, without channels, it is the question alarm that comes again
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is changed through ReflectionHelpers and restored
        // in finally so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            new QOTDAlarmReceiver().onReceive(ctx, new Intent(ctx, QOTDAlarmReceiver.class).putExtra("repeat_alarm", true));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowAlarmManager.ScheduledAlarm again = alarms.getNextScheduledAlarm();
        // On level 25 the rescheduled alarm still targets QOTDAlarmReceiver at next(23, 59).
        assertEquals(QOTDAlarmReceiver.class.getName(), shadowOf(again.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(next(23, 59), again.getTriggerAtMs());
    }
}
