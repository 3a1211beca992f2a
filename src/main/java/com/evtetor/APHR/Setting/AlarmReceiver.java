/*
 * Runs each time the study-reminder alarm broadcast arrives. It makes sure the notification
 * channel exists, builds a notification whose tap opens DrawerActivity, and posts it under the
 * study alarm id. If the intent's extras mark the alarm as repeating, it asks AlarmScheduler to
 * set the next one. No state is kept between broadcasts.
 */
package com.evtetor.APHR.Setting;

import app.alarm.AlarmScheduler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.evtetor.APHR.DrawerActivity;
import com.goldeneggs.APHR.R;

/**
 * When the study-reminder alarm fires, this posts the reminder notification, which opens the
 * drawer, and schedules the next reminder when the alarm repeats.
 */
public final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager mNotifyManage =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notifyIntent = new Intent(context, DrawerActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a DrawerActivity is already in the task, the screens
        // above it are closed instead of a second copy being stacked on top.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder and
        // updates its extras each time.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel(
                    "my_channel_01",
                    "Study reminder",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            mNotifyManage.createNotificationChannel(mChannel);
        }
        // The builder's channel id must match the channel created above, or from API 26 the
        // notification is not shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "my_channel_01");
        mBuilder.setContentTitle("Study Reminder");
        mBuilder.setContentText("It's time to practise for your exam!");
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.notification_transparent);
        mBuilder.setColor(context.getResources().getColor(R.color.appcolor, null));
        // A fixed id means a later reminder replaces the earlier notification.
        mNotifyManage.notify(AlarmScheduler.Companion.getAlarmTypeAlarm(), mBuilder.build());

        // Schedule the next reminder when this one repeats
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        // Without extras, or when isRepeatAlarm says no, nothing is scheduled here.
        Bundle bundle = intent.getExtras();
        if (bundle != null && alarmScheduler.isRepeatAlarm(bundle)) {
            alarmScheduler.scheduleAlarm(context, AlarmScheduler.Companion.getAlarmTypeAlarm());
        }
    }
}
