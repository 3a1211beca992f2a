/*
 * Schedules and cancels two alarms through the system AlarmManager, one broadcast to AlarmReceiver
 * and one to QOTDAlarmReceiver, at times of day read from AppPreferences. Each schedule method
 * builds an intent with a "repeat_alarm" extra and moves a target time that has already passed
 * today forward. It then uses setAlarm on KitKat and later, or a daily setRepeating below it. The
 * manager sits in the companion object and is shared by all instances, so the constructor or
 * cancelAlarm must run before any schedule call.
 */
package app.alarm

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.exam.db.AppPreferences
import com.evtetor.APHR.Setting.AlarmReceiver
import com.evtetor.APHR.Setting.QOTDAlarmReceiver
import com.goldeneggs.APHR.R
import java.util.Calendar

class AlarmScheduler(context: Context) {
    val prefs: AppPreferences

    init {
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        prefs = AppPreferences(context)
    }


    companion object {

        /**
         * lateinit: reading it before any constructor or cancelAlarm call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var alarmManager: AlarmManager

        /**
         * Matches a PendingIntent by receiver class and request code, using pAlarmType as the
         * code. It cancels a scheduled alarm only if that alarm was scheduled with alarmTypeAlarm
         * or alarmTypeQotd as its request code. Any type other than alarmTypeAlarm targets the
         * QOTD receiver.
         */
        fun cancelAlarm(pContext: Context, pAlarmType: Int) {

            val intent: Intent
            var pendingIntent: PendingIntent


            if (pAlarmType == alarmTypeAlarm) {
                intent = Intent(pContext, AlarmReceiver::class.java)
            } else {
                intent = Intent(pContext, QOTDAlarmReceiver::class.java)
            }

            pendingIntent = PendingIntent.getBroadcast(pContext,
                    pAlarmType, intent, 0)

            alarmManager = pContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            alarmManager.cancel(pendingIntent)

        }

        val alarmTypeAlarm: Int
            get() {
                return 1
            }

        val alarmTypeQotd: Int
            get() {
                return 2
            }
    }


    /**
     * FLAG_CANCEL_CURRENT below drops any existing PendingIntent with the same receiver and
     * request code, so the new one carries fresh extras.
     */
    fun scheduleAlarm(pContext: Context, pRequestCode: Int) {

        val intent = Intent(pContext,
                AlarmReceiver::class.java)
        //Create a bundle object
        val bundle = Bundle()
        //Inserts a Boolean value into the mapping of this Bundle, replacing any existing value for the given key.  Either key or value may be null.
        bundle.putBoolean("repeat_alarm", true)
        //Inserts all mappings from the given Bundle into this Bundle.
        intent.putExtras(bundle)

        //Retrieve a PendingIntent that will perform a broadcast, like calling Context.sendBroadcast()
        val pendingIntent1 = PendingIntent.getBroadcast(pContext,
                pRequestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT)

        val cal_now = Calendar.getInstance()


        val cal_alarm = Calendar.getInstance()
        cal_alarm.set(Calendar.HOUR_OF_DAY, prefs.getAlarmHour())
        cal_alarm.set(Calendar.MINUTE, prefs.getAlarmMinute())
        cal_alarm.set(Calendar.SECOND, 0)
        cal_alarm.set(Calendar.MILLISECOND, 0)


        // Example: stored 07:30, now 09:00 on the 10th, so today's target has passed; daily gives
        // the 11th, weekly the 17th and monthly the 10th of next month. An interval matching none
        // of the three strings leaves the past time unchanged.
        if (cal_alarm.time.time < cal_now.time.time) {

            if (prefs.getRepeatInterval() == pContext.resources.getString(R.string.daily)) {
                cal_alarm.add(Calendar.DAY_OF_MONTH, 1)

            } else if (prefs.getRepeatInterval() == pContext.resources.getString(R.string.weekly)) {
                cal_alarm.add(Calendar.WEEK_OF_MONTH, 1)
            } else if (prefs.getRepeatInterval() == pContext.resources.getString(R.string.monthly)) {
                cal_alarm.add(Calendar.MONTH, 1)

            }
        }

        // From KitKat the alarm is set once at an exact time; below it the manager itself repeats
        // it every INTERVAL_DAY, whatever the interval preference says.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            setAlarm(cal_alarm.time.time, pendingIntent1)
        else
            alarmManager
                    .setRepeating(AlarmManager.RTC_WAKEUP, cal_alarm
                            .time.time, AlarmManager.INTERVAL_DAY,
                            pendingIntent1)
    }

    fun scheduleQotdAlarm(pContext: Context, pRequestCode: Int) {

        val intent = Intent(pContext,
                QOTDAlarmReceiver::class.java)
        //Create a bundle object
        val bundle = Bundle()
        //Inserts a Boolean value into the mapping of this Bundle, replacing any existing value for the given key.  Either key or value may be null.
        bundle.putBoolean("repeat_alarm", true)
        //Inserts all mappings from the given Bundle into this Bundle.
        intent.putExtras(bundle)

        //Retrieve a PendingIntent that will perform a broadcast, like calling Context.sendBroadcast()
        val pendingIntent1 = PendingIntent.getBroadcast(pContext,
                pRequestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT)

        val cal_now = Calendar.getInstance()


        val cal_alarm = Calendar.getInstance()
        cal_alarm.set(Calendar.HOUR_OF_DAY, prefs.getQotdHour())
        cal_alarm.set(Calendar.MINUTE, prefs.getQotdMinute())
        cal_alarm.set(Calendar.SECOND, 0)
        cal_alarm.set(Calendar.MILLISECOND, 0)


        // Calendars compare by instant; e.g. a target of 08:00 checked at 08:15 becomes 08:00
        // tomorrow, whatever the repeat interval.
        if (cal_alarm < cal_now) {

            cal_alarm.add(Calendar.DAY_OF_MONTH, 1)
        }


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            setAlarm(cal_alarm.time.time, pendingIntent1)
        else
            alarmManager
                    .setRepeating(AlarmManager.RTC_WAKEUP, cal_alarm
                            .time.time, AlarmManager.INTERVAL_DAY,
                            pendingIntent1)
    }

    /**
     * Wakes the device at wall-clock time pTimeM in milliseconds, with setExact from KitKat and
     * plain set before it.
     */
    @SuppressLint("NewApi")
    fun setAlarm(pTimeM: Long, pPendingIntent: PendingIntent) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, pTimeM, pPendingIntent)
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, pTimeM, pPendingIntent)

    }


    /**
     * True only when the bundle holds "repeat_alarm" as true, as the intents from both schedule
     * methods do.
     */
    fun isRepeatAlarm(bundle: Bundle): Boolean {
        return (bundle.containsKey("repeat_alarm") && bundle
                .getBoolean("repeat_alarm"))
    }
}
