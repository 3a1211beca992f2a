/*
 * Handles the question-of-the-day alarm broadcast. It posts a notification that opens
 * DrawerActivity, marks the question as ready in AppPreferences and, when AlarmScheduler reports
 * from the extras that the alarm repeats, schedules the next one. On API 26 and above it first
 * registers channel "my_channel_02" and posts with id 2. Older platforms post without a channel,
 * with id 1. Both branches then update the preference and reschedule in the same way.
 */
package com.evtetor.APHR.Setting;

import app.alarm.AlarmScheduler;
import app.exam.db.AppPreferences;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.evtetor.APHR.DrawerActivity;
import com.goldeneggs.APHR.R;

import androidx.core.app.NotificationCompat;

public final class QOTDAlarmReceiver extends BroadcastReceiver {

    /**
     * Replaced with a new AppPreferences on every broadcast.
     */
    public AppPreferences prefs;

    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {
        long timeCurrentAlarm = System.currentTimeMillis();
        NotificationManager mNotifyManage =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so this branch alone creates one.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent notifyIntent = new Intent(context, DrawerActivity.class);
            // If DrawerActivity is already in the task, CLEAR_TOP removes the activities above it
            // instead of stacking a new copy on top.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationChannel mChannel = new NotificationChannel(
                    "my_channel_02",
                    "Question of the day reminder",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(
                    new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L});
            // Creating a channel id that already exists only updates its name and description; the
            // light and vibration settings count only on first creation.
            mNotifyManage.createNotificationChannel(mChannel);
            // The builder starts with an empty channel id, and setChannelId below replaces it
            // before build.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "");
            mBuilder.setContentTitle("Question Of The Day");
            mBuilder.setContentText("Question of the day is ready give it a try it\u2019s free!");
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setGroup("G1");
            mBuilder.setSmallIcon(R.drawable.notification_transparent);
            mBuilder.setColor(context.getResources().getColor(R.color.appcolor, null));
            mBuilder.setChannelId("my_channel_02");
            // Posting again with id 2 replaces the earlier notification rather than adding
            // another.
            mNotifyManage.notify(2, mBuilder.build());
            AlarmScheduler alarmScheduler = new AlarmScheduler(context);
            prefs = new AppPreferences(context);
            Bundle bundle = intent.getExtras();
            // Set before the extras check, so the flag is stored even when the method then throws.
            prefs.setQotdReady(true);
            if (bundle == null) {
                // A broadcast without extras ends here with a NullPointerException, after the
                // notification has been posted.
                throw new NullPointerException();
            }
            // Reschedule the next alarm when this one repeats
            if (alarmScheduler.isRepeatAlarm(bundle)) {
                if (Build.VERSION.SDK_INT >= 19) {
                    AlarmScheduler.Companion.getAlarmTypeQotd();
                    alarmScheduler.scheduleQotdAlarm(context, 2);
                }
            }
        } else {
            Intent notifyIntent = new Intent(context, DrawerActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // No channel id is set; platforms below API 26 do not use channels.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "");
            mBuilder.setContentTitle("Question Of The Day");
            mBuilder.setContentText("Question of the day is ready give it a try it\u2019s free!");
            mBuilder.setGroup("G1");
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSmallIcon(R.drawable.notification_transparent);
            mBuilder.setColor(context.getResources().getColor(R.color.appcolor, null));
            Notification notification = mBuilder.build();
            // Posts with id 1, unlike the id 2 used on the API 26 branch.
            mNotifyManage.notify(1, notification);
            AlarmScheduler alarmScheduler = new AlarmScheduler(context);
            prefs = new AppPreferences(context);
            Bundle bundle = intent.getExtras();
            prefs.setQotdReady(true);
            if (bundle == null) {
                throw new NullPointerException();
            }
            if (alarmScheduler.isRepeatAlarm(bundle)) {
                // Inside this branch rescheduling happens only on API 19 to 25; below 19 the alarm
                // is not scheduled again.
                if (Build.VERSION.SDK_INT >= 19) {
                    AlarmScheduler.Companion.getAlarmTypeQotd();
                    alarmScheduler.scheduleQotdAlarm(context, 2);
                }
            }
        }
    }
}
